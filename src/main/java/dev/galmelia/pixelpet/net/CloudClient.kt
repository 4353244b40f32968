/*
 * Reads and writes rows of the `cats` table through the shared client from SupabaseClientHolder,
 * keeping no state of its own. Timestamps leave as epoch milliseconds turned into ISO-8601 instant
 * strings and come back parsed to milliseconds, with 0 for null or unparseable text. pushCare
 * updates an existing row by id, insertStarter adds one row and returns its id, and
 * listCatsByOwner maps an owner's rows to ServerCat values, filling defaults where fields are
 * missing.
 */
package dev.galmelia.pixelpet.net

import app.care.CarePush
import app.care.ServerCat
import model.CatGender
import model.Category
import io.github.jan.supabase.postgrest.from
import java.time.Instant
import java.time.OffsetDateTime

/**
 * Klien untuk tabel `cats` (upload/download).
 */
object CloudClient {

    /** `CloudClient()` gives this one instance. */
    operator fun invoke() = this

    // ===== Normalisasi waktu: Long millis <-> ISO =====
    private fun Long.toIsoString(): String = Instant.ofEpochMilli(this).toString()

    // Coba parse OffsetDateTime (punya offset); kalau null atau gagal → 0.
    private fun String?.parseIsoMillis(): Long {
        if (this == null) return 0L
        // Only text carrying an offset or `Z` parses here; a local date-time without an offset
        // throws, becomes null, and the method returns 0.
        val viaOffset = runCatching { OffsetDateTime.parse(this).toInstant().toEpochMilli() }.getOrNull()
        if (viaOffset != null) return viaOffset
        return 0L
    }

    // ===== CATS =====

    /** Update progres perawatan ke baris `cats` dengan id yang sama. */
    suspend fun pushCare(care: CarePush) {
        SupabaseClientHolder.client.from("cats")
            .update(
                CareUpdate(
                    name = care.name,
                    lastFedAt = care.lastFedAtMillis.toIsoString(),
                    updatedAt = care.updatedAtMillis.toIsoString(),
                )
            ) {
                // Limits the update to the row whose id equals care.id, so other cats are left
                // untouched.
                filter { eq("id", care.id) }
            }
    }

    /** Insert kucing first-born, balikin id baris baru (atau null). */
    suspend fun insertStarter(ownerId: String, firstBorn: Category): String? {
        // Breed, acquisition source and name are fixed values; only gender and the three
        // timestamps come from firstBorn.
        val row = StarterInsert(
            ownerId = ownerId,
            breedId = "koceng",
            acquiredVia = "starter",
            name = "starter",
            gender = firstBorn.gender,
            bornAt = firstBorn.bornAtMillis.toIsoString(),
            lastFedAt = firstBorn.lastFedAtMillis.toIsoString(),
            updatedAt = firstBorn.updatedAtMillis.toIsoString(),
            )
        // select() makes the insert return the stored row, so its id can be read; an empty result
        // gives null.
        val res = SupabaseClientHolder.client.from("cats").insert(listOf(row)) { select() }
            .decodeList<CatRow>()
        return res.firstOrNull()?.id
    }

    suspend fun listCatsByOwner(ownerId: String): List<ServerCat> {
        val rows = SupabaseClientHolder.client.from("cats")
            .select { filter { eq("owner_id", ownerId) } }
            .decodeList<CatRow>()
        return rows.map {
            // A missing id becomes an empty string, gender "m" in either case maps to M and any
            // other value to F, and missing colour or pattern falls back to "oren" or "tabby".
            ServerCat(
                id = it.id ?: "",
                name = it.name,
                breedId = it.breedId,
                gender = if (it.gender.equals("m", true)) CatGender.M else CatGender.F,
                baseColor = it.baseColor ?: "oren",
                pattern = it.pattern ?: "tabby",
                customColor = it.customColor,
                customPattern = it.customPattern,
                customPaint = it.customPaint,
                bornAtMillis = it.bornAt.parseIsoMillis(),
                lastFedAtMillis = it.lastFedAt.parseIsoMillis(),
                updatedAtMillis = it.updatedAt.parseIsoMillis(),
                parentA = it.parentA,
                parentB = it.parentB,
                bredSuccess = it.bredSuccess,
            )
        }
    }

}
