package app.release

/**
 * Rilis yang tersedia, beserta apakah pembaruannya wajib ([mandatory]).
 */
data class Available(
    val release: Release,
    val mandatory: Boolean,
)

/** The update offer, as the home screen names it. */
typealias AvailableUpdate = Available
