package app.ui.actions

import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.util.errorMessage
import dev.galmelia.pixelpet.ui.BreedInviteActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class InviteCodeLoader(
    private val activity: BreedInviteActivity,
    private val codeView: TextView,
    private val infoPanel: View,
    private val catId: String
) {
    suspend fun load() {
        // If the fetch fails, inviteCode and the info panel stay unchanged.
        val result = runCatching {
            withContext(Dispatchers.IO) { InviteCodeRequest(activity, catId).fetch() }
        }
        val e = result.exceptionOrNull()
        if (e == null) {
            val response = result.getOrThrow()
            // The returned code is both kept on the activity and shown where the name would be.
            activity.inviteCode = response.code
            codeView.text = response.code
            infoPanel.visibility = View.VISIBLE
            return
        }
        codeView.text = "Gagal \uD83D\uDE3F"
        Toast.makeText(activity, errorMessage(e), Toast.LENGTH_LONG).show()
    }
}

/** Asks for an invite code for [catId] and shows it in [codeView], with [infoPanel]. */
internal suspend fun BreedInviteActivity.loadInviteCode(codeView: TextView, infoPanel: View, catId: String) =
    InviteCodeLoader(this, codeView, infoPanel, catId).load()
