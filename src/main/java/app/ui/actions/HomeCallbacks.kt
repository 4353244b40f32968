/*
 * Shared callback values; HOME_PROVIDER returns a fresh random double in [0, 1) on each call.
 */
package app.ui.actions

import kotlin.random.Random

object HomeCallbacks {
    val UNIT_PROVIDER: () -> Unit = {}
    val HOME_PROVIDER: () -> Double = { Random.Default.nextDouble() }
}
