package dev.galmelia.pixelpet.ui

import app.routing.Route

/** Intent extras shared between screens. */
object ActivityParams {
    /** Set to true by the launcher when the account screen opens as its sign-in gate. */
    const val EXTRA_AS_GATE = "as_gate"
}

/** The account screen's names for the launcher's routes and the screens they open. */
typealias LoginDestination = Route
typealias PixelPetActivity = HomeActivity
typealias NamingActivity = OnboardingActivity
