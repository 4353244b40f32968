/*
 * Builds the settings screen and wires each control in onCreate. One PetDataStore is created from
 * the application context and shared by every switch loader, toggle listener and the pet-size
 * controls, so all reads and writes go through that one instance. Each control gets a small
 * listener object, and an integer argument tells apart instances of the same listener class.
 * Stored values are read in lifecycleScope coroutines, which end when the activity is destroyed.
 */
package dev.galmelia.pixelpet.ui

import common.UrlOpener

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.google.android.material.materialswitch.MaterialSwitch

import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.data.PetDataStore

import app.ui.actions.PolicyLinkClickListener
import app.ui.actions.SecondarySwitchValueLoader
import app.ui.actions.SettingsClickListener
import app.ui.actions.SettingsToggleListener
import app.ui.actions.SizeLabelSuspend
import app.ui.actions.SizeSeekListener
import app.ui.actions.SwitchBinderLambda
import app.ui.actions.SwitchStateSyncer
import app.ui.actions.SwitchValueLoader

import kotlinx.coroutines.launch

class SettingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        val prefs = PetDataStore(applicationContext)

        // The three navigation buttons share SettingsClickListener and differ only by index 0, 1
        // and 2; index 3 is used further down for the notification-access button.
        findViewById<View>(R.id.btn_back).setOnClickListener(SettingsClickListener(this, 0))

        findViewById<TextView>(R.id.btnAccount).setOnClickListener(SettingsClickListener(this, 1))

        findViewById<TextView>(R.id.btnCollection).setOnClickListener(SettingsClickListener(this, 2))

        // One UrlOpener instance is shared by all three policy links, which are told apart by the
        // indices 0, 1 and 2.
        val urlOpener = UrlOpener(7, this)
        findViewById<TextView>(R.id.linkPrivacy).setOnClickListener(PolicyLinkClickListener(urlOpener, 0))
        findViewById<TextView>(R.id.linkTerms).setOnClickListener(PolicyLinkClickListener(urlOpener, 1))
        findViewById<TextView>(R.id.linkRefund).setOnClickListener(PolicyLinkClickListener(urlOpener, 2))

        // Each switch gets its stored value loaded, then saves changes through the listener.
        val swSignals = findViewById<MaterialSwitch>(R.id.swSignals)
        lifecycleScope.launch { SwitchValueLoader(swSignals, prefs).run() }
        // Toggle indices do not follow screen order: swTalk uses 0, swRoam 1, swSignals 2 and
        // swSound 3, so keep each index paired with its switch when moving these blocks around.
        swSignals.setOnCheckedChangeListener(SettingsToggleListener(this, prefs, 2))

        findViewById<TextView>(R.id.btnNotifAccess).setOnClickListener(SettingsClickListener(this, 3))

        val swSound = findViewById<MaterialSwitch>(R.id.swSound)
        // Each of the four switches is read by a different loader class: this one uses
        // SecondarySwitchValueLoader, while swSignals uses SwitchValueLoader.
        lifecycleScope.launch { SecondarySwitchValueLoader(swSound, prefs).run() }
        swSound.setOnCheckedChangeListener(SettingsToggleListener(this, prefs, 3))

        val swTalk = findViewById<MaterialSwitch>(R.id.swTalk)
        lifecycleScope.launch { SwitchBinderLambda(swTalk, prefs).invoke() }
        swTalk.setOnCheckedChangeListener(SettingsToggleListener(this, prefs, 0))

        val swRoam = findViewById<MaterialSwitch>(R.id.swRoam)
        lifecycleScope.launch { SwitchStateSyncer(swRoam, prefs).run() }
        swRoam.setOnCheckedChangeListener(SettingsToggleListener(this, prefs, 1))

        val tvPetSizeLabel = findViewById<TextView>(R.id.labelPetSize)
        val sbPetSize = findViewById<SeekBar>(R.id.seekPetSize)
        // The loader and SizeSeekListener receive the same label view, and the listener is
        // attached right after the coroutine is launched, not after loading finishes.
        lifecycleScope.launch { SizeLabelSuspend(prefs, sbPetSize, tvPetSizeLabel).invoke() }
        sbPetSize.setOnSeekBarChangeListener(SizeSeekListener(tvPetSizeLabel, this, prefs))
    }
}
