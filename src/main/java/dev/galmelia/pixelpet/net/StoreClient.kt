package dev.galmelia.pixelpet.net

import io.github.jan.supabase.gotrue.auth
import io.github.jan.supabase.postgrest.postgrest
import io.github.jan.supabase.postgrest.query.Order
import io.github.jan.supabase.postgrest.rpc
import io.ktor.client.HttpClient
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.time.OffsetDateTime

/**
 * Thin client for the store. The catalog is read directly via PostgREST (`catalog_items`).
 * Checkout and payment status go either through the Supabase Edge Functions
 * `checkout` / `purchase-status` or through the PostgREST RPCs `checkout` / `purchase_status`,
 * depending on [useFunctions]. The Supabase session is the user's identity.
 */
class StoreClient {

    companion object {
        /**
         * Unknown keys are ignored so extra fields from the server do not break decoding.
         */
        private val json = Json { ignoreUnknownKeys = true }

        /**
         * `true` routes checkout / purchase-status through the Supabase Edge Functions;
         * `false` uses the direct PostgREST-RPC path.
         */
        private val useFunctions = true

        /** HTTP client for the Edge Function calls, created on first use. */
        private val httpClient by lazy { HttpClient() }
    }

    /**
     * POST [body] to a Supabase Edge Function with the user's access token and return the raw
     * response text. Throws [StoreApiException] with the server's `error` message on a non-2xx status.
     */
    suspend fun callFunction(body: JsonObject, function: String): String {
        val auth = SupabaseClientHolder.client.auth
        // Waits for the session restored from storage to load, so a signed-in user is not read as
        // signed out just after start.
        auth.awaitInitialization()
        val token = auth.currentAccessTokenOrNull()
            ?: throw StoreApiException("must be signed in", null)
        // Trailing slashes are trimmed so the joined URL has exactly one slash before
        // `functions/v1`.
        val base = (backendUrl("https://ppc-pay.store.example").ifBlank { "https://YOUR_PROJECT_REF.supabase.co" })
            .trimEnd('/')
        val response = httpClient.post("$base/functions/v1/$function") {
            header(HttpHeaders.Authorization, "Bearer $token")
            header("apikey", "YOUR_SUPABASE_PUBLISHABLE_KEY")
            contentType(ContentType.Application.Json)
            setBody(body.toString())
        }
        // The body is read before the status check so a failed call can still report the server's
        // message.
        val text = response.bodyAsText()
        if (!response.status.isSuccess()) {
            // A blank body, non-JSON text or a missing `error` key all yield a null message; the
            // HTTP status is still passed on.
            val err = if (text.isBlank()) null else try {
                Json.parseToJsonElement(text).jsonObject["error"]?.jsonPrimitive?.content
            } catch (e: Exception) {
                null
            }
            throw StoreApiException(err, response.status.value)
        }
        return text
    }

    /** Active catalog items, ordered by `sort`. */
    suspend fun listCatalogItems(): List<CatalogItem> {
        val raw = SupabaseClientHolder.client.postgrest.from("catalog_items")
            .select() { filter { eq("active", true) }; order("sort", Order.ASCENDING) }
            .data
        val rows = json.decodeFromString(ListSerializer(CatalogRow.serializer()), raw)
        return rows.map {
            CatalogItem(
                id = it.id,
                itemType = it.itemType,
                breedId = it.breedId,
                title = it.title,
                priceIdr = it.priceIdr,
                allowedColors = it.allowedColors.orEmpty(),
                allowedPatterns = it.allowedPatterns.orEmpty(),
                sort = it.sort,
            )
        }
    }

    /** Opens a purchase for the requested item and customization. */
    suspend fun checkout(req: CheckoutRequest): CheckoutResult {
        // The RPC path uses `p_`-prefixed argument names and never sends a requested paint.
        val text = if (!useFunctions) {
            SupabaseClientHolder.client.postgrest.rpc("checkout", buildJsonObject {
                put("p_item_ref", req.itemRef)
                put("p_target_cat_id", req.targetCatId)
                put("p_requested_color", req.requestedColor)
                put("p_requested_pattern", req.requestedPattern)
            }).data
        } else {
            callFunction(buildJsonObject {
                put("item_ref", req.itemRef)
                put("target_cat_id", req.targetCatId)
                put("requested_color", req.requestedColor)
                put("requested_pattern", req.requestedPattern)
                // Only sent when a paint was requested.
                req.requestedPaint?.let { put("requested_paint", it) }
            }, "checkout")
        }
        val raw = json.decodeFromString(CheckoutJson.serializer(), text)
        return CheckoutResult(
            purchaseId = raw.purchaseId,
            qrisPayload = raw.qrisPayload,
            amountIdr = raw.amountIdr,
            expiresAtMillis = OffsetDateTime.parse(raw.expiresAt).toInstant().toEpochMilli(),
        )
    }

    /**
     * Reads the current status of [purchaseId], routed the same way as [checkout]; throws
     * [StoreApiException] on a failed Edge Function call.
     */
    suspend fun getPurchaseStatus(purchaseId: String): PurchaseStatus {
        val text = if (!useFunctions) {
            SupabaseClientHolder.client.postgrest.rpc("purchase_status", buildJsonObject { put("p_id", purchaseId) }).data
        } else {
            callFunction(buildJsonObject { put("purchase_id", purchaseId) }, "purchase-status")
        }
        val raw = json.decodeFromString(PurchaseStatusJson.serializer(), text)
        return PurchaseStatus(raw.status, raw.mintedCatId)
    }
}
