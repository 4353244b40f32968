/*
 * Redeems an entered invite code. It fetches the code's details off the main thread and rejects
 * failures and invalid codes with toasts. Otherwise it stores the code, shows the invite summary
 * and starts loading the matching cats.
 */
package app.ui.actions

import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import core.Failures
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.ui.BreedAcceptActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun BreedAcceptActivity.redeemInviteFlow(code: String) {
    val info = try {
        withContext(Dispatchers.IO) { redeemCodeFlow(code) }
    } catch (e: Throwable) {
        val msg = Failures.userMessage(e)
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        return
    }
    // An invalid or expired code stops here, before inviteCode is set.
    if (!info.valid) {
        Toast.makeText(this, "Kode tak berlaku / kadaluarsa", Toast.LENGTH_SHORT).show()
        return
    }
    inviteCode = code
    val tvStatus = findViewById<TextView>(R.id.tv_load_status)
    val breedName = BreedCatalog.breedDisplayName(info.breedId ?: "")
    // Only "f" gets the female symbol; any other value, null included, shows the male one.
    val gSymbol = if (info.inviterGender == "f") "♀" else "♂"
    tvStatus.text = "Undangan: $breedName $gSymbol ${info.inviterCatName ?: "Tanpa nama"}"
    // This runs as a separate launch, so the function returns without waiting for the cat list.
    lifecycleScope.launch { loadMatchingCatsFlow(info) }
}
