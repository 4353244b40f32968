/*
 * Finishes onboarding: it clears the pending onboarding effect in the DataStore, then opens
 * HomeActivity and closes this screen.
 */
package app.ui.actions

import android.content.Intent
import dev.galmelia.pixelpet.data.SetOnboardingPendingEffect
import dev.galmelia.pixelpet.data.dataStore
import dev.galmelia.pixelpet.ui.HomeActivity
import dev.galmelia.pixelpet.ui.OnboardingActivity
import helpers.CoroutineHelper

suspend fun onboardingHomeCoroutine(activity: OnboardingActivity) {
    val context = activity.applicationContext
    CoroutineHelper.edit(context.dataStore, SetOnboardingPendingEffect(false, null))
    activity.startActivity(Intent(activity, HomeActivity::class.java))
    // Finishing removes onboarding from the back stack, so Back from Home does not return here.
    activity.finish()
}
