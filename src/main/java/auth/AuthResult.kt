package auth

/** Outcome of an [AuthRepository] call: [AuthSuccess], [AuthError], [VerificationPending] or [EmailSent]. */
sealed interface AuthResult

/** Signed up; the account waits for the code mailed to confirm the email. */
data object VerificationPending : AuthResult

/** The mail with a code (sign-up or password recovery) was sent. */
data object EmailSent : AuthResult
