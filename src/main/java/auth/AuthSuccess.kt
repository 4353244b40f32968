/*
 * AuthResult holding the signed-in user's id; toString labels it Success.
 */
package auth

data class AuthSuccess(val userId: String) : AuthResult {
    override fun toString(): String = "Success(userId=$userId)"
}
