package app.pet

/** The colour ramps of [PetPalettes] as the renderer reads them: each darkest to lightest. */
object CatPalettes {
    /** The ramp each colour id recolours to. */
    @Suppress("UNCHECKED_CAST")
    val ramps: Map<String, IntArray> get() = PetPalettes.palettesByName as Map<String, IntArray>

    /** The grey ramp the sprites are drawn in. */
    val baseColors: IntArray get() = PetPalettes.defaultColors
}
