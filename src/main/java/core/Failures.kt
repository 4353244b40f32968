package core

import auth.AuthRepository
import dev.galmelia.pixelpet.net.BreedApiException

/** Short texts for the player about a failed call. */
object Failures {
    /** The server's own error text when it sent one, else the same texts as sign-in errors. */
    fun userMessage(e: Throwable): String =
        (e as? BreedApiException)?.errorMessage ?: AuthRepository.toUserMessage(e)
}
