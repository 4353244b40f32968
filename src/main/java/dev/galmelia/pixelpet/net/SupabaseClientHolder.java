package dev.galmelia.pixelpet.net;

import io.github.jan.supabase.SupabaseClient;

public abstract class SupabaseClientHolder {
    public static final boolean configMissing;
    public static final q1.Lazy clientLazy;

    static {
        // configMissing is true only when both checks return false; one true check makes it false.
        configMissing = !W2.m_2.c1("https://backend.example") && !W2.m_2.c1("YOUR_SUPABASE_PUBLISHABLE_KEY");
        clientLazy = Z1.b_2.E(SupabaseClientFactory.INSTANCE);
    }

    public static SupabaseClient getClient() {
        // Throws ClassCastException if clientLazy yields something other than a SupabaseClient.
        return (SupabaseClient) clientLazy.getValue();
    }
}
