package auth

/** Outcome of a [CredentialValidator] check: [Ok] or [ValidationError]. */
sealed interface ValidationResult

data object Ok : ValidationResult
