package store;

/** A store client entry of StoreClients. */
public final class StoreClientCompanion {
}
