/*
 * Screen for accepting a breeding invite. onCreate loads PetDataStore, binds the celebration view
 * and wires the back and continue buttons, and the continue handler receives the kitten-name
 * input. apiClient, acceptState, inviteCode and confetti are public state for those handlers.
 */
package dev.galmelia.pixelpet.ui

import app.ui.actions.BreedAcceptClickListener
import app.ui.actions.ClickDispatcher
import android.os.Bundle
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import auth.AuthRepository
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.data.PetDataStore
import dev.galmelia.pixelpet.net.BreedClient

class BreedAcceptActivity : AppCompatActivity() {

    lateinit var repo: PetDataStore
    val apiClient = BreedClient()
    val acceptState = AuthRepository()
    var inviteCode: String? = null
    lateinit var confettiView: PixelConfettiView
    val confetti: PixelConfettiView get() = confettiView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_breed_accept)
        repo = PetDataStore(applicationContext)
        confettiView = findViewById(R.id.acceptCelebration)

        findViewById<View>(R.id.backButton).setOnClickListener(BreedAcceptClickListener(this, 0))
        val nameEdit = findViewById<EditText>(R.id.kittenNameInput)
        findViewById<View>(R.id.continueButton).setOnClickListener(ClickDispatcher(nameEdit, 0, this))
    }

    /**
     * Truncates toward zero: 10 dp at density 2.75 gives 27.5, shown as 27 px.
     */
    fun Int.dpToPx(): Int = (this * resources.displayMetrics.density).toInt()
    /**
     * The explicit JVM name avoids a signature clash with the extension above, which also compiles
     * to dpToPx(int).
     */
    @JvmName("dpToPxOf")
    fun dpToPx(dp: Int): Int = dp.dpToPx()
}
