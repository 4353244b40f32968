/*
 * Exposes three distinct static instances of a class that itself carries no state or methods.
 */
package app.misc;

public final class InstanceHolder {
    public static final InstanceHolder first = new InstanceHolder();
    public static final InstanceHolder second = new InstanceHolder();
    public static final InstanceHolder third = new InstanceHolder();
}
