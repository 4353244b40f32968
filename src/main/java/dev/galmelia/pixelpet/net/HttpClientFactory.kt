/*
 * Builds Ktor clients on the Android engine; every factoryId gives the same default setup.
 */
package dev.galmelia.pixelpet.net

import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android

internal class HttpClientFactory(val factoryId: Int) : () -> Any? {
    override fun invoke(): Any {
        return when (this.factoryId) {
            0 -> HttpClient(Android)
            else -> HttpClient(Android)
        }
    }
    companion object {
        val PRIMARY_NET_CLIENT: HttpClientFactory = HttpClientFactory(0)
        val SECONDARY_NET_CLIENT: HttpClientFactory = HttpClientFactory(1)
        /**
         * Each call builds a new client rather than reusing an earlier one.
         */
        fun create(): HttpClient = PRIMARY_NET_CLIENT() as HttpClient
    }
}
