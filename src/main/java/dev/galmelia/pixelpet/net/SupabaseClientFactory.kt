/*
 * Creates a Supabase client with the auth and Postgrest plugins for the URL that backendUrl
 * returns; INSTANCE is the shared factory, and each invoke builds a new client.
 */
package dev.galmelia.pixelpet.net

import io.github.jan.supabase.createSupabaseClient
import io.github.jan.supabase.gotrue.Auth
import io.github.jan.supabase.postgrest.Postgrest

internal class SupabaseClientFactory : () -> Any? {
    override fun invoke(): Any {
        return createSupabaseClient(
            supabaseUrl = backendUrl("https://project.example"),
            supabaseKey = "YOUR_SUPABASE_PUBLISHABLE_KEY"
        ) {
            // Plugins installed inside this builder block are available as soon as the client is
            // returned.
            install(Auth)
            install(Postgrest)
        }
    }
    companion object {
        @JvmField val INSTANCE: SupabaseClientFactory = SupabaseClientFactory()
    }
}
