package app.routing

/** Where a start or a sign-in leads: the account gate, onboarding or home. */
enum class Route { LOGIN, ONBOARDING, HOME }
