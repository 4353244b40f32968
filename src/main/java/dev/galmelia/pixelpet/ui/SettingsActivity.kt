package dev.galmelia.pixelpet.ui

import common.UrlOpener

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import com.google.android.material.materialswitch.MaterialSwitch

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
        setContentView(2131492901)

        // One store built on the application context is shared by every loader and listener below,
        // so none of them holds this activity.
        val prefs = PetDataStore(applicationContext)

        // The second argument selects the action; this screen uses 0 to 3 for its four plain
        // buttons.
        findViewById<View>(2131296384).setOnClickListener(SettingsClickListener(this, 0))

        findViewById<TextView>(2131296350).setOnClickListener(SettingsClickListener(this, 1))

        findViewById<TextView>(2131296356).setOnClickListener(SettingsClickListener(this, 2))

        // All three policy links share one opener; the index picks which link is opened.
        val urlOpener = UrlOpener(7, this)
        findViewById<TextView>(2131296558).setOnClickListener(PolicyLinkClickListener(urlOpener, 0))
        findViewById<TextView>(2131296560).setOnClickListener(PolicyLinkClickListener(urlOpener, 1))
        findViewById<TextView>(2131296559).setOnClickListener(PolicyLinkClickListener(urlOpener, 2))

        findViewById<View>(2131296389)

        // Each switch gets its stored value loaded, then saves changes through the listener.
        val swToggle = findViewById<MaterialSwitch>(2131296743)
        lifecycleScope.launch { SwitchValueLoader(swToggle, prefs).run() }
        // Each switch gets its own toggle index from 0 to 3, and the indexes do not follow the
        // order the switches are bound here.
        swToggle.setOnCheckedChangeListener(SettingsToggleListener(this, prefs, 2))

        findViewById<TextView>(2131296366).setOnClickListener(SettingsClickListener(this, 3))

        val swSound = findViewById<MaterialSwitch>(2131296744)
        lifecycleScope.launch { SecondarySwitchValueLoader(swSound, prefs).run() }
        swSound.setOnCheckedChangeListener(SettingsToggleListener(this, prefs, 3))

        val swAllowEgg = findViewById<MaterialSwitch>(2131296745)
        lifecycleScope.launch { SwitchBinderLambda(swAllowEgg, prefs).invoke() }
        swAllowEgg.setOnCheckedChangeListener(SettingsToggleListener(this, prefs, 0))

        val swObstacle = findViewById<MaterialSwitch>(2131296742)
        lifecycleScope.launch { SwitchStateSyncer(swObstacle, prefs).run() }
        swObstacle.setOnCheckedChangeListener(SettingsToggleListener(this, prefs, 1))

        val tvPetSizeLabel = findViewById<TextView>(2131296547)
        val sbPetSize = findViewById<SeekBar>(2131296686)
        // The seek listener writes the same label the loader fills, so the text tracks the bar
        // both after loading and while dragging.
        lifecycleScope.launch { SizeLabelSuspend(prefs, sbPetSize, tvPetSizeLabel).invoke() }
        sbPetSize.setOnSeekBarChangeListener(SizeSeekListener(tvPetSizeLabel, this, prefs))
    }
}
