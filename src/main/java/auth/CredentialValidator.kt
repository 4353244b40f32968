/*
 * Normalizes and checks email and password input, returning Ok or a ValidationError with a Bahasa
 * message.
 */
package auth

object CredentialValidator {
    private val emailPattern = Regex("""^[^\s@]+@[^\s@.]+(\.[^\s@.]+)+$""")

    fun normalizeEmail(raw: String): String = raw.trim().lowercase()

    /** GoTrue OTPs are numeric; remove spacing inserted by email clients. */
    fun digitsOnly(raw: String): String = buildString {
        for (character in raw) if (character.isDigit()) append(character)
    }

    fun validateEmail(raw: String): ValidationResult {
        val e = normalizeEmail(raw)
        return when {
            e.isEmpty() -> ValidationError("Emailnya diisi dulu ya.")
            !emailPattern.matches(e) -> ValidationError("Sepertinya itu bukan alamat email yang benar.")
            e.substringAfterLast('.', e).length < 2 -> ValidationError("Sepertinya itu bukan alamat email yang benar.")
            else -> Ok
        }
    }

    fun validatePassword(raw: String): ValidationResult = when {
        raw.isEmpty() -> ValidationError("Password-nya diisi dulu ya.")
        raw.length < 8 -> ValidationError("Password minimal 8 karakter.")
        // Rejects a single repeated character, such as aaaaaaaa.
        raw.toSet().size < 2 -> ValidationError("Password-nya terlalu mudah ditebak.")
        else -> Ok
    }
}
