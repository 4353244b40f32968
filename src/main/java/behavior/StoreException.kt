package behavior

/** A failure to store a pet's data. */
class StoreException(message: String? = null, cause: Throwable? = null) : Exception(message, cause)
