/*
 * Fetches release metadata over HTTP and maps it to a Release. It picks a base URL from two
 * backendUrl candidates, calls the app-version function path, and decodes the body with the shared
 * client and json. A blank URL, a non-success status, or any network or decoding exception yields
 * null instead of throwing.
 */
package dev.galmelia.pixelpet.net

import io.ktor.client.HttpClient
import io.ktor.client.engine.android.Android
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import kotlinx.serialization.json.Json
import app.release.Release

/** Fetches the latest release metadata from the `app-version` endpoint. */
internal class ReleaseApi {
    suspend fun fetchLatestRelease(): Release? {
        return runCatching {
            val payBaseUrl = backendUrl("https://billing.example")
            val supabaseBaseUrl = backendUrl("https://project.example")
            // Falls back to the Supabase project when no payment host is configured.
            val configured = if (payBaseUrl.isBlank()) supabaseBaseUrl else payBaseUrl
            // Stripping trailing slashes keeps exactly one separator, so "base/" becomes
            // "base/functions/v1/app-version".
            val trimmed = configured.trimEnd('/')
            if (trimmed.isBlank()) return null
            val response = httpClient.get(trimmed + "/functions/v1/app-version")
            if (!response.status.isSuccess()) return null
            val body = response.bodyAsText()
            // Fields missing from the body take the ReleaseDto defaults, and extra fields are
            // skipped.
            val dto = json.decodeFromString(ReleaseDto.serializer(), body)
            Release(dto.versionCode, dto.versionName, dto.url, dto.notes, dto.mandatory)
        }.getOrNull()
    }
    companion object {
        /**
         * This client is shared by every call and is not closed here.
         */
        @JvmField
        val httpClient: HttpClient = HttpClient(Android)

        @JvmField
        val json: Json = Json { ignoreUnknownKeys = true }
    }
}
