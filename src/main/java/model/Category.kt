package model

/** One cat of the collection; the first four parameters come first so a default cat needs only them. */
data class Category(
    val gender: CatGender,
    val bornAtMillis: Long,
    val lastFedAtMillis: Long,
    val updatedAtMillis: Long,
    val id: String = "local",
    val name: String? = null,
    val breedId: String = "koceng",
    val baseColor: String = "oren",
    val pattern: String = "tabby",
    val customColor: String? = null,
    val customPattern: String? = null,
    val customPaint: String? = null,
    val parentA: String? = null,
    val parentB: String? = null,
    val bredSuccess: Boolean = false,
) {
    /** The breed id, as screens name it. */
    val breed: String get() = breedId
    /** The breed a store catalog item counts this cat under. */
    val catalogId: String get() = breedId
    /** The colour a custom coat falls back to when the player picked no base colour. */
    val defaultColor: String get() = baseColor
    /** The cat a purchase for this cat is made for. */
    val targetCatId: String get() = id
    /** The timestamps under the names of the older per-cat keys. */
    val catBornMillis: Long get() = bornAtMillis
    val lastFedMillis: Long get() = lastFedAtMillis
    val catUpdatedMillis: Long get() = updatedAtMillis
    /** The room pet's sprite inputs, as the home screen names them: ramp colour, pattern, tint, painted coat. */
    fun baseAsset(): String = baseColor
    fun detailAsset(): String = customPattern ?: pattern
    val primaryTint: String get() = customColor ?: baseColor
    val secondaryTint: String? get() = customPaint
    fun appearanceKey(): String = primaryTint
    fun variantKey(): String = detailAsset()
    val spriteData: String? get() = customPaint
    /** A cat is adopted when it is born into the collection. */
    val adoptedAtMs: Long get() = bornAtMillis
    /** The collection card's names: the coat's tint, and a cat that has bred is locked from breeding again. */
    val colorName: String get() = customColor ?: baseColor
    val isLocked: Boolean get() = bredSuccess
    val hasBred: Boolean get() = bredSuccess
}
