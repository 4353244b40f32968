package model

/** The stored pet state: last feeding time, overlay position and skin. */
data class PetSnapshot(
    @JvmField val lastFedMillis: Long,
    @JvmField val posX: Int = 0,
    @JvmField val posY: Int = 0,
    @JvmField val activeSkin: String = "default",
) {
    /** The snapshot time the mood counts from: the last feeding. */
    val timestamp: Long get() = lastFedMillis
}

typealias PetState = PetSnapshot
