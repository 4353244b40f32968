package dev.galmelia.pixelpet.data

import kotlinx.serialization.json.Json

object BreedMapCodec {
    private val json = Json(builderAction = JsonSettings.LENIENT)

    fun decodeBreedMap(raw: String?): Map<String, Pair<String, String>> {
        if (raw.isNullOrBlank()) return emptyMap()
        return try {
            val map = json.decodeFromString<Map<String, List<String>>>(
                raw,
            )
            // Lists shorter than two are dropped and extra items ignored, e.g. "a":["x","y","z"]
            // gives a to (x, y).
            map.mapNotNull { (id, list) ->
                if (list.size >= 2) id to (list[0] to list[1]) else null
            }.toMap()
        } catch (e: IllegalArgumentException) {
            // Malformed JSON yields an empty map.
            emptyMap()
        }
    }


}
