/*
 * Fetches the latest release through a new ReleaseApi and returns it untyped.
 */
package app.ui.actions

import dev.galmelia.pixelpet.net.ReleaseApi

internal class NetworkFetchCoroutine {
    suspend fun run(): Any? {
        return ReleaseApi().fetchLatestRelease()
    }
}
