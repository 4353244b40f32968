package model

/**
 * Petting-flick detection for one touch gesture: the times of recent horizontal direction
 * reversals; [minCount] of them within [windowMs] make a flick.
 */
class FlickTracker(val windowMs: Long = 900L, val minCount: Int = 3) {
    val hits = ArrayDeque<Long>()
    var direction = 0
    var lastX: Float? = null
}
