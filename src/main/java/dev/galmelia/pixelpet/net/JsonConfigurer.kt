/*
 * Configurer passed to a Json builder; every id sets the same single option.
 */
package dev.galmelia.pixelpet.net

import kotlinx.serialization.json.JsonBuilder

/** `Json` builder configuration that ignores unknown keys. */
internal class JsonConfigurer(val configurerId: Int) : (JsonBuilder) -> Unit {
    override fun invoke(builder: JsonBuilder) {
        when (this.configurerId) {
            0 -> builder.ignoreUnknownKeys = true
            1 -> builder.ignoreUnknownKeys = true
            else -> builder.ignoreUnknownKeys = true
        }
    }
    /**
     * The three instances differ only by id, so any of them gives a Json with identical decoding
     * behaviour.
     */
    companion object {
        val PRIMARY_JSON_CFG: JsonConfigurer = JsonConfigurer(0)
        val SECONDARY_JSON_CFG: JsonConfigurer = JsonConfigurer(1)
        val TERTIARY_JSON_CFG: JsonConfigurer = JsonConfigurer(2)
    }
}
