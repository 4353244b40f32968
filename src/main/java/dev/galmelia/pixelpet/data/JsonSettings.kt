package dev.galmelia.pixelpet.data

import kotlinx.serialization.json.JsonBuilder

/**
 * Unknown keys are ignored so stored JSON with extra fields still decodes.
 */
object JsonSettings {
    /** Ignores unknown keys and writes default values. */
    val DEFAULT: JsonBuilder.() -> Unit = { ignoreUnknownKeys = true; encodeDefaults = true }
    /** Ignores unknown keys. */
    val LENIENT: JsonBuilder.() -> Unit = { ignoreUnknownKeys = true }
}
