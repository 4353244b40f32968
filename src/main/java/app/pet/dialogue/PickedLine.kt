package app.pet.dialogue

/**
 * Kalimat yang dipilih + id-nya. [text] sudah di-resolve:
 * placeholder `{nama}` sudah diganti kalau ada nama.
 */
internal data class PickedLine(
    val id: String,
    val text: String,
) {
    val lineText: String get() = text
}
