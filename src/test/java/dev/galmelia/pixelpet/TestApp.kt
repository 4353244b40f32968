package dev.galmelia.pixelpet

import android.app.Application
import androidx.datastore.preferences.core.edit
import auth.AuthRepository
import dev.galmelia.pixelpet.data.dataStore
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

/**
 * The application of every test (robolectric.properties): the app talks to the backend stand-in,
 * and each test starts signed out with an empty local store.
 */
class TestApp : Application() {
    override fun onCreate() {
        super.onCreate()
        // Each Robolectric sandbox (one per graphics mode) has its own stand-in: point the app at this one.
        System.setProperty("pixelpet.backend", "http://127.0.0.1:${Backend.stub.port()}")
        runBlocking {
            AuthRepository().signOut()
            // An edit left pending by the test before would hold the store: fail, don't hang.
            withTimeout(10_000) { dataStore.edit { it.clear() } }
        }
    }
}
