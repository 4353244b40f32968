package keys;

/** A key of a store notice, compared by identity. */
public final class StoreKey {
}
