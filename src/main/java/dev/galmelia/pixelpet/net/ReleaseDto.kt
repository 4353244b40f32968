/*
 * Serializable shape of the app-version response; every field has a default, so decoding {} gives
 * versionCode 0, empty strings and mandatory false.
 */
package dev.galmelia.pixelpet.net

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ReleaseDto(
    @SerialName("versionCode") val versionCode: Int = 0,
    @SerialName("versionName") val versionName: String = "",
    @SerialName("url") val url: String = "",
    @SerialName("notes") val notes: String = "",
    @SerialName("mandatory") val mandatory: Boolean = false
)
