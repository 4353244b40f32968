package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** On the wire (the `cats` table, breeding) a gender is "m" or "f". */
@Serializable
enum class CatGender { @SerialName("m") M, @SerialName("f") F }
