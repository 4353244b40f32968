package app.misc;

import store.StoreClientCompanion;

/** The registered store clients; none are registered. */
public final class StoreClients {
    public static final StoreClientCompanion[] clients = new StoreClientCompanion[0];
}
