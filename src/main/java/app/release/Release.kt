package app.release

/** Metadata satu rilis aplikasi. */
data class Release(
    val versionCode: Int,
    val versionName: String,
    val url: String,
    val notes: String,
    val mandatory: Boolean,
)
