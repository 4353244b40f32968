package dev.galmelia.pixelpet

import android.app.Application
import androidx.datastore.preferences.core.edit
import auth.AuthRepository
import dev.galmelia.pixelpet.data.dataStore
import kotlinx.coroutines.runBlocking

/**
 * The application of every test (robolectric.properties): the app talks to the backend stand-in,
 * and each test starts signed out with an empty local store.
 */
class TestApp : Application() {
    override fun onCreate() {
        super.onCreate()
        Backend.stub
        runBlocking {
            AuthRepository().signOut()
            dataStore.edit { it.clear() }
        }
    }
}
