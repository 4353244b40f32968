/*
 * ValidationResult for rejected input, carrying the message shown; toString labels it Invalid.
 */
package auth

data class ValidationError(val message: String) : ValidationResult {
    override fun toString(): String = "Invalid(message=$message)"
}
