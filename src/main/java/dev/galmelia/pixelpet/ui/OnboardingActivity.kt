/*
 * Onboarding screen that keeps the gift box wobbling and wires its taps. A repeating animator
 * drives GiftBoxView.wobblePhase, and the box holds the animator so it can cancel it on detach.
 * The box click listener gets the box, confetti, title, button and regulation views, and tapping
 * the regulation text launches the onboarding-to-home coroutine.
 */
package dev.galmelia.pixelpet.ui

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.ui.actions.OnboardingGiftClickListener
import app.ui.actions.onboardingHomeCoroutine
import dev.galmelia.pixelpet.R
import kotlinx.coroutines.launch

/**
 * Welcome screen with a wobbling gift box.
 */
class OnboardingActivity : AppCompatActivity() {

    var pageShown = false
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)

        val box = findViewById<GiftBoxView>(R.id.box)
        val confetti = findViewById<PixelConfettiView>(R.id.confetti)
        val title = findViewById<ImageView>(R.id.title)
        val button = findViewById<TextView>(R.id.button)
        val regulation = findViewById<TextView>(R.id.regulation)

        // Continuous idle wobble on the gift box.
        box.animator?.cancel()
        // The range is 0 to 2π, one full sine cycle every 1400 ms, so each repeat joins smoothly
        // with the last.
        val wobbleAnim = ValueAnimator.ofFloat(0f, 6.2832f).apply {
            duration = 1400
            repeatCount = ValueAnimator.INFINITE
            // Each frame writes the phase and asks the box to redraw.
            addUpdateListener { box.wobblePhase = it.animatedValue as Float; box.invalidate() }
        }
        wobbleAnim.start()
        // Stored on the box so that onDetachedFromWindow can cancel this infinite animation.
        box.animator = wobbleAnim

        box.setOnClickListener(OnboardingGiftClickListener(this, box, confetti, title, button, regulation))
        regulation.setOnClickListener {
            // The coroutine runs in lifecycleScope and is cancelled if the activity is destroyed.
            lifecycleScope.launch { onboardingHomeCoroutine(this@OnboardingActivity) }
        }
    }

    override fun onDestroy() {
        // This stops the confetti before teardown; the ?. skips it if the view is not found.
        findViewById<PixelConfettiView>(R.id.confetti)?.running = false
        super.onDestroy()
    }

}
