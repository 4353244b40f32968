/*
 * An empty final class with no fields or methods.
 */
package dev.galmelia.pixelpet.net;

public final class StoreSupport {
}
