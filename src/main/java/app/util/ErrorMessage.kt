package app.util

import core.Failures

/** The player's text for a failed call, as [Failures.userMessage] words it. */
fun errorMessage(e: Throwable): String = Failures.userMessage(e)
