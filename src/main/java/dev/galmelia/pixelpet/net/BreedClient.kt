/*
 * Wraps three backend breeding functions: creating an invite code for a cat, looking up an invite,
 * and accepting it with a second cat. Each public method builds a small JSON body and posts it
 * through sendFunctionRequest, which needs a signed-in session and throws BreedApiException on a
 * non-success status. The raw reply is decoded into a private DTO and mapped to a public result
 * type. The Json parser and HttpClient live in the companion, so all instances share them.
 */
package dev.galmelia.pixelpet.net

import io.github.jan.supabase.gotrue.auth
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.time.OffsetDateTime
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class BreedClient {

    /** DTOs for the breeding flow. */
    @Serializable
    private data class InviteJson(
        val code: String,
        @SerialName("expires_at") val expiresAt: String,
    )

    /**
     * breed_id defaults to null, so a child object without it still decodes.
     */
    @Serializable
    private data class ChildJson(
        val id: String,
        @SerialName("breed_id") val breedId: String? = null,
    )

    /**
     * child and attempts_left default to null and 0, so a reply carrying only success still
     * decodes.
     */
    @Serializable
    private data class AcceptJson(
        val success: Boolean,
        val child: ChildJson? = null,
        @SerialName("attempts_left") val attemptsLeft: Int = 0,
    )

    /**
     * Only valid is required; the other fields become null when the reply omits them.
     */
    @Serializable
    private data class InfoJson(
        val valid: Boolean,
        @SerialName("breed_id") val breedId: String? = null,
        @SerialName("inviter_cat_name") val inviterCatName: String? = null,
        @SerialName("inviter_gender") val inviterGender: String? = null,
    )

suspend fun createBreedInvite(catId: String): InviteResult {
val params = buildJsonObject { put("cat_id", catId) }
val raw = sendFunctionRequest(params, "breed-invite")
val result = json.decodeFromString<InviteJson>(raw)
/**
 * expires_at must carry a UTC offset, or OffsetDateTime.parse throws; the instant becomes epoch
 * milliseconds.
 */
val millis = OffsetDateTime.parse(result.expiresAt).toInstant().toEpochMilli()
return InviteResult(code = result.code, expiresAtMillis = millis)
}

suspend fun fetchInviteInfo(code: String): InviteInfo {
val params = buildJsonObject { put("code", code) }
val raw = sendFunctionRequest(params, "breed-invite-info")
val info = json.decodeFromString<InfoJson>(raw)
return InviteInfo(
valid = info.valid,
breedId = info.breedId,
inviterCatName = info.inviterCatName,
inviterGender = info.inviterGender
)
}

suspend fun acceptBreed(code: String, catId: String): AcceptResult {
val params = buildJsonObject {
put("code", code)
put("cat_id", catId)
}
val raw = sendFunctionRequest(params, "breed-accept")
val parsed = json.decodeFromString<AcceptJson>(raw)
// A missing child object yields null for both childId and childBreedId.
return AcceptResult(
success = parsed.success,
childId = parsed.child?.id,
childBreedId = parsed.child?.breedId,
attemptsLeft = parsed.attemptsLeft
)
}

suspend fun sendFunctionRequest(body: JsonObject, functionName: String): String {
val auth = SupabaseClientHolder.getClient().auth
// Waits for auth initialization so the token check does not run before the session is loaded.
auth.awaitInitialization()
val token = auth.currentAccessTokenOrNull()
?: throw BreedApiException("must be signed in", null)
// Falls back to the Supabase project URL when no payment host is configured
val base = backendUrl("https://pay.pixelpet.example").ifBlank { "https://project.supabase.example" }
.trimEnd('/')
val url = "$base/functions/v1/$functionName"
val response = httpClient.post(url) {
header("Authorization", "Bearer $token")
header("apikey", "YOUR_SUPABASE_PUBLISHABLE_KEY")
contentType(ContentType.Application.Json)
setBody(body.toString())
}
val raw = response.bodyAsText()
// The body is read before the status check so its error text can go into the exception.
if (!response.status.isSuccess()) {
throw BreedApiException(extractError(raw), response.status.value)
}
return raw
}

/**
 * Returns the string in a top-level "error" field, or null for a blank body, non-object JSON, or a
 * missing field; parse failures are caught and also give null.
 */
private fun extractError(raw: String?): String? {
if (raw.isNullOrBlank()) return null
return try {
val obj = Json.parseToJsonElement(raw).jsonObject
obj["error"]?.jsonPrimitive?.content
} catch (e: Exception) {
null
}
}

private companion object {
/**
 * Unknown keys are ignored, so extra fields in a reply do not fail decoding.
 */
val json = Json { ignoreUnknownKeys = true }
/**
 * Built on the first request, then reused by every instance.
 */
val httpClient: HttpClient by lazy { HttpClientFactory.create() }
}
}
