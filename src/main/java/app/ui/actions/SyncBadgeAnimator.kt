/*
 * Wraps one repository fetch in a home-screen sync badge. It fades the badge in, runs the fetch on
 * the IO dispatcher, keeps the badge up for at least 650 ms, and shows the success text for a
 * second when the fetch returns true. It then fades the badge out with HomeViewHider as the end
 * action.
 */
package app.ui.actions

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.View
import dev.galmelia.pixelpet.ui.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Animasi indikator sinkron. Hanya jalan kalau sudah login dan ada internet;
 * badge tampil minimal 650 ms, lalu memudar.
 */
internal class SyncBadgeAnimator(
    private val activity: HomeActivity,
) {
    suspend fun run() {
        val userId = activity.authStore.currentUserId() ?: return
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
        val caps = cm?.getNetworkCapabilities(cm.activeNetwork)
        if (caps == null || !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            return
        }

        // Cancelling stops any fade still running from an earlier call before the new fade-in
        // starts.
        activity.syncBadge.animate().cancel()
        activity.syncBadge.text = "☁️ Menyinkron…"
        activity.syncBadge.visibility = View.VISIBLE
        activity.syncBadge.animate().alpha(1f).setDuration(200).start()

        val startedAt = System.currentTimeMillis()
        val synced = withContext(Dispatchers.IO) { activity.repoFetchTask(userId) }
        // Example: a fetch taking 200 ms leaves a 450 ms delay, while one taking 800 ms gives a
        // negative value and no delay.
        val remain = 650L - (System.currentTimeMillis() - startedAt)
        if (remain > 0) delay(remain)

        if (synced) {
            activity.syncBadge.text = "☁️ Tersinkron"
            delay(1000)
        }
        activity.syncBadge.animate().cancel()
        activity.syncBadge.animate().alpha(0f).setDuration(300)
            .withEndAction(HomeViewHider(activity, 0))
            .start()
    }
}
