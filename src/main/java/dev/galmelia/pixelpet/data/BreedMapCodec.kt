package dev.galmelia.pixelpet.data

import kotlinx.serialization.json.Json

object BreedMapCodec {
    @JvmField internal val json = Json(builderAction = JsonSettings.LENIENT)

    @JvmStatic fun decodeCatPositions(raw: String?): Map<String, Pair<Int, Int>> {
        if (raw.isNullOrBlank()) return emptyMap()
        return try {
            val map = json.decodeFromString<Map<String, List<Int>>>(
                raw,
            )
            // Lists shorter than two are dropped and extra items ignored, e.g. "a":[1,2,3]
            // gives a to (1, 2).
            map.mapNotNull { (id, list) ->
                if (list.size >= 2) id to (list[0] to list[1]) else null
            }.toMap()
        } catch (e: IllegalArgumentException) {
            // Malformed JSON yields an empty map.
            emptyMap()
        }
    }


}
