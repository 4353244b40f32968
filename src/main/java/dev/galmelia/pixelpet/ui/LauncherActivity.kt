/*
 * Shows the launch layout and then passes a fresh auth repository, the pet data store and the
 * activity to the LauncherRouter coroutine.
 */
package dev.galmelia.pixelpet.ui

import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import app.ui.actions.LauncherRouter
import auth.AuthRepository
import dev.galmelia.pixelpet.R
import dev.galmelia.pixelpet.data.PetDataStore
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.launch

/**
 * Launch screen; hands the auth repository and data store to the startup coroutine.
 */
class LauncherActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launcher)
        val auth = AuthRepository()
        val dataStore = PetDataStore(applicationContext)

        // The coroutine runs in lifecycleScope, so it stops if the activity is destroyed first.
        lifecycleScope.launch { LauncherRouter(auth, dataStore, this@LauncherActivity).run() }
    }
}
