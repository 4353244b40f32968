/*
 * Lists, for each breed id, the colours and patterns it can be given and its display name; the ids
 * "koceng", "british", "mainecoon" and "sphynx" are the keys shared by both maps and by the name
 * lookup.
 */
package app.ui.actions

/**
 * An id missing from a map gives null from that map, while breedDisplayName falls back to the id
 * itself, so callers must handle both cases.
 */
object BreedCatalog {

    /** Colors offered per breed. */
    val breedColors = mapOf(
        "koceng" to listOf("oren", "krem", "abu", "hitam", "putih", "cokelat"),
        "british" to listOf("abu", "krem", "putih", "cokelat", "hitam", "biru"),
        "mainecoon" to listOf("cokelat", "oren", "abu", "krem", "hitam", "putih"),
        "sphynx" to listOf("pink", "krem", "abu", "cokelat", "putih", "hitam"),
    )

    /** Patterns offered per breed. */
    val breedPatterns = mapOf(
        "koceng" to listOf("solid", "tabby", "bicolor", "tuxedo"),
        "british" to listOf("solid", "tabby", "bicolor"),
        "mainecoon" to listOf("tabby", "solid", "bicolor", "tuxedo"),
        "sphynx" to listOf("solid"),
    )

    /** Display name of a breed; unknown ids are returned unchanged. */
    @JvmStatic
    fun breedDisplayName(breedId: String): String = when (breedId) {
        "koceng" -> "Koceng"
        "british" -> "British Shorthair"
        "mainecoon" -> "Maine Coon"
        "sphynx" -> "Sphynx"
        else -> breedId
    }
}
