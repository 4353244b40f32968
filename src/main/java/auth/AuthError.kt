/*
 * Failed AuthResult carrying a user-facing message; toString labels it Error.
 */
package auth

data class AuthError(val message: String) : AuthResult {
    override fun toString(): String = "Error(message=$message)"
}
