/*
 * Screen for sending a breeding invite for the cat whose id arrives in the "cat_id" extra. Without
 * that extra, onCreate finishes at once. Otherwise it starts a BreedInviteLabelLoader for the cat
 * info text and wires the back, pick-cat and send buttons. CatPickClickListener receives the
 * selected-cat label, the send button and the id, and inviteCode starts as null.
 */
package dev.galmelia.pixelpet.ui

import app.ui.actions.BreedInviteLabelLoader
import app.ui.actions.CatPickClickListener
import app.ui.actions.InviteActionClickListener
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.net.BreedClient
import kotlinx.coroutines.launch

class BreedInviteActivity : AppCompatActivity() {

    lateinit var repo: PetDataStore
    val inviteApiClient = BreedClient()
    var inviteCode: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_breed_invite)
        repo = PetDataStore(applicationContext)

        // finish() alone does not stop onCreate; the return is what keeps the rest of setup from
        // running.
        val selectedCatId = intent.getStringExtra("cat_id") ?: run {
            finish()
            return
        }

        findViewById<View>(R.id.backButton).setOnClickListener(InviteActionClickListener(this, 0))

        val selectedCatText = findViewById<TextView>(R.id.selectedCatText)
        val sendInviteButton = findViewById<View>(R.id.sendInviteButton)
        val catInfoText: TextView = findViewById(R.id.catInfoText)

        // Launched in lifecycleScope, so the label load is cancelled if the activity is destroyed
        // first.
        lifecycleScope.launch {
            BreedInviteLabelLoader(
                view = catInfoText,
                activity = this@BreedInviteActivity,
                lookupId = selectedCatId,
            ).load()
        }
        findViewById<View>(R.id.selectCatButton).setOnClickListener(
            CatPickClickListener(this, selectedCatText, sendInviteButton, selectedCatId)
        )
        sendInviteButton.setOnClickListener(InviteActionClickListener(this, 1))
    }
}
