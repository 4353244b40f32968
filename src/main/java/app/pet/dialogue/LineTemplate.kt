package app.pet.dialogue

/**
 * Satu kalimat kandidat.
 *
 * [text] boleh berisi placeholder `{nama}`. [requiresName] menandai template yang
 * butuh nama: [DialogueLines.pickLine] membuangnya kalau user belum punya nama.
 */
internal data class LineTemplate(
    val id: String,
    val text: String,
    val requiresName: Boolean,
)
