/*
 * Runs a breeding acceptance off the main thread and then rebuilds the result screen from its
 * outcome. If the call throws, a toast shows and the screen is left unchanged. On success, the
 * repository is reloaded and read to decide whether the child landed in this account, and an
 * analytics event is recorded. The cat list is then hidden and the result layout shown, with
 * either a success message and confetti or a note giving the attempts left.
 */
package app.ui.actions

import analytics.AnalyticsEvent
import analytics.trackEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import core.Failures
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.ui.BreedAcceptActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BreedAcceptActivity.breedAcceptFlow(code: String, catId: String) {
    val accept = try {
        withContext(Dispatchers.IO) { breedAcceptCoroutine(code, catId) }
    } catch (e: Throwable) {
        val msg = Failures.userMessage(e)
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        // Returning here skips every UI change below, so the cat list stays visible.
        return
    }

    var isOwnerChild = false
    if (accept.success) {
        val uid = acceptState.currentUserId()
        if (uid != null) {
            // This is skipped when no user id is known, but the repository is still fetched below.
            withContext(Dispatchers.IO) { loadRepoCoroutine(uid) }
        }
        // The child belongs to this account only if it shows up among its own cats.
        if (accept.childId != null) {
            val repo = withContext(Dispatchers.IO) { fetchRepoCoroutine() }
            if (repo.cats.any { it.id == accept.childId }) isOwnerChild = true
        }
        trackEvent(AnalyticsEvent.BUY)
    }

    findViewById<View>(R.id.layout_cat_list).visibility = View.GONE
    val tvStatus = findViewById<TextView>(R.id.tv_invite_status)
    val btnAccept = findViewById<View>(R.id.btn_accept)
    val btnDecline = findViewById<View>(R.id.btn_decline)
    if (accept.success) {
        if (isOwnerChild) {
            tvStatus.text = "Anak lahir di akunmu! 🎉"
            btnAccept.visibility = View.VISIBLE
        } else {
            tvStatus.text = "Anak lahir — masuk ke akun temanmu! 🎉 Kalian berdua berhasil."
            btnAccept.visibility = View.GONE
        }
        confetti.visibility = View.VISIBLE
        confetti.start()
    } else {
        tvStatus.text = "Belum jodoh 😿 Sisa ${accept.attemptsLeft} percobaan"
        btnAccept.visibility = View.GONE
        confetti.running = false
        confetti.visibility = View.GONE
    }
    // Both listeners are attached in every outcome, even when the accept button is hidden.
    btnAccept.setOnClickListener(BreedAcceptClickListener(this, 1))
    btnDecline.setOnClickListener(BreedAcceptClickListener(this, 2))
    findViewById<View>(R.id.layout_result).visibility = View.VISIBLE
}
