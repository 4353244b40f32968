package auth

import dev.galmelia.pixelpet.net.SupabaseClientHolder
import io.github.jan.supabase.gotrue.OtpType
import io.github.jan.supabase.gotrue.auth
import io.github.jan.supabase.gotrue.providers.builtin.Email
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.time.Instant

/**
 * Auth and account operations against the Supabase backend. Each function returns a typed
 * [AuthResult]; thrown errors are mapped to a short Bahasa message via [toUserMessage].
 */
class AuthRepository {

    private fun client() = SupabaseClientHolder.client
    private fun auth() = client().auth

    /** The auth plugin of the shared client. */
    fun authClient() = auth()

    /** True once the configured client has loaded its stored session. */
    suspend fun isReady(): Boolean = SupabaseClientHolder.isConfigured && runCatching { auth().awaitInitialization() }.isSuccess

    suspend fun isSignedIn(): Boolean = currentUserId() != null

    /** The signed-in user's email; null when there is none or it cannot be read. */
    fun currentUserEmail(): String? = runCatching { auth().currentUserOrNull()?.email }.getOrNull()

    /**
     * Any failure here returns null, the same as having no signed-in user.
     */
    suspend fun currentUserId(): String? = try {
        if (SupabaseClientHolder.configMissing) null
        else { auth().awaitInitialization(); auth().currentUserOrNull()?.id }
    } catch (_: Throwable) { null }

    /** Sign in with the live backend. */
    suspend fun signIn(email: String, password: String): AuthResult = try {
        if (SupabaseClientHolder.configMissing) AuthError("Cloud belum dikonfigurasi")
        else {
            auth().signInWith(Email) { this.email = email; this.password = password }
            // Success requires a user to be present after sign-in. A completed call with no
            // session still reports an error.
            auth().currentUserOrNull()?.id?.let { AuthSuccess(it) } ?: AuthError("Sesi tidak terbentuk")
        }
    } catch (t: Throwable) {
        AuthError(toUserMessage(t))
    }

    /**
     * Sign-out errors are swallowed, so callers never learn whether it failed.
     */
    suspend fun signOut() { try { auth().signOut() } catch (_: Throwable) {} }

    /**
     * Register with the live backend. A returned user without identities is reported as
     * "Email sudah terdaftar"; without a session the result is [VerificationPending].
     */
    suspend fun signUp(email: String, password: String): AuthResult = try {
        if (SupabaseClientHolder.configMissing) AuthError("Cloud belum dikonfigurasi")
        else {
            val res = auth().signUpWith(Email) {
                this.email = email
                this.password = password
                // Terms version and consent time are stored as user metadata.
                data = buildJsonObject {
                    put("tos_version", "1.0")
                    // Instant.toString gives an ISO-8601 UTC timestamp.
                    put("consented_at", Instant.now().toString())
                }
            }
            // Only an empty identity list means the email is already registered. A null list falls
            // through to the session check.
            val identities = res?.identities
            if (identities != null && identities.isEmpty()) {
                AuthError("Email sudah terdaftar. Silakan Masuk (login) dengan email ini.")
            } else {
                // No session after signup is treated as waiting for email confirmation, not as a
                // failure.
                auth().currentUserOrNull()?.id?.let { AuthSuccess(it) } ?: VerificationPending
            }
        }
    } catch (t: Throwable) {
        AuthError(toUserMessage(t))
    }

    /** Sets a new password for the signed-in user (after a recovery code signed them in). */
    suspend fun changePassword(password: String): AuthResult = try {
        if (SupabaseClientHolder.configMissing) AuthError("Cloud belum dikonfigurasi")
        else {
            auth().modifyUser { this.password = password }
            auth().currentUserOrNull()?.id?.let { AuthSuccess(it) } ?: AuthError("Sesi tidak terbentuk")
        }
    } catch (t: Throwable) {
        AuthError(toUserMessage(t))
    }

    /** Confirms an email OTP code, then reports the current session's user. */
    suspend fun verifyOtp(type: OtpType.Email, email: String, token: String): AuthResult = try {
        if (SupabaseClientHolder.configMissing) AuthError("Cloud belum dikonfigurasi")
        else {
            auth().verifyEmailOtp(type, CredentialValidator.normalizeEmail(email), CredentialValidator.digitsOnly(token))
            auth().currentUserOrNull()?.id?.let { AuthSuccess(it) } ?: AuthError("Sesi tidak terbentuk")
        }
    } catch (t: Throwable) {
        AuthError(toUserMessage(t))
    }

    /** Resends the signup verification email. */
    suspend fun resendSignupEmail(email: String): AuthResult = try {
        if (SupabaseClientHolder.configMissing) AuthError("Cloud belum dikonfigurasi")
        else { auth().resendEmail(OtpType.Email.SIGNUP, CredentialValidator.normalizeEmail(email)); EmailSent }
    } catch (t: Throwable) {
        AuthError(toUserMessage(t))
    }

    /** Requests a password reset email. */
    suspend fun sendPasswordReset(email: String): AuthResult = try {
        if (SupabaseClientHolder.configMissing) AuthError("Cloud belum dikonfigurasi")
        else { auth().resetPasswordForEmail(CredentialValidator.normalizeEmail(email)); EmailSent }
    } catch (t: Throwable) {
        AuthError(toUserMessage(t))
    }

    companion object {
        /**
         * Map a thrown auth error to a short Bahasa string; unknown errors fall back to the
         * first 120 characters of the message.
         */
        fun toUserMessage(t: Throwable): String {
            // A null message gets the generic fallback text.
            val m = t.message ?: return "Terjadi kesalahan"
            // The first matching branch wins, so order matters. "expired" is checked before
            // "otp"/"token", so an expired-token message gets the expiry text.
            return when {
                m.contains("Invalid login", true) || m.contains("credentials", true) ->
                    "Email atau kata sandi salah"
                m.contains("already registered", true) || m.contains("already exists", true) ->
                    "Email sudah terdaftar"
                // Both substrings must appear, as in "Password should be at least 6 characters".
                m.contains("password", true) && m.contains("6", true) ->
                    "Kata sandi minimal 6 karakter"
                m.contains("expired", true) -> "Kodenya sudah kedaluwarsa. Minta kode baru ya."
                m.contains("otp", true) || m.contains("token", true) -> "Kodenya tidak cocok. Coba periksa lagi."
                m.contains("rate", true) || m.contains("too many", true) -> "Terlalu sering minta kode. Tunggu sebentar ya."
                m.contains("network", true) || m.contains("host", true) || m.contains("timeout", true) ->
                    "Tidak ada koneksi internet"
                else -> m.take(120)
            }
        }
    }
}
