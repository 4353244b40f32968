package dev.galmelia.pixelpet.net;

import io.github.jan.supabase.SupabaseClient;

public abstract class SupabaseClientHolder {
    public static final boolean configMissing;
    public static final kotlin.Lazy clientLazy;
    /** The opposite of configMissing (true when configured), under the name the screens read. */
    public static final boolean isConfigured;
    /** The shared client, for Kotlin callers (which cannot read the static getClient() as a property). */
    public static final SupabaseClient client;

    static {
        // configMissing is true when either check returns true; both false makes it false.
        configMissing = kotlin.text.StringsKt.isBlank(BackendKt.backendUrl("https://backend.example")) || kotlin.text.StringsKt.isBlank("YOUR_SUPABASE_PUBLISHABLE_KEY");
        clientLazy = kotlin.LazyKt.lazy(SupabaseClientFactory.INSTANCE);
        isConfigured = !configMissing;
        client = getClient();
    }

    public static SupabaseClient getClient() {
        // Throws ClassCastException if clientLazy yields something other than a SupabaseClient.
        return (SupabaseClient) clientLazy.getValue();
    }
}
