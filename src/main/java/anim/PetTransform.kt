package anim

/** Offset in px, tilt in degrees and scale applied to a pet sprite for one frame. */
data class PetTransform(
    val x: Float = 0f,
    val y: Float = 0f,
    val rotation: Float = 0f,
    val scaleX: Float = 1f,
    val scaleY: Float = 1f,
) {
    companion object {
        val IDENTITY = PetTransform()
    }
}
