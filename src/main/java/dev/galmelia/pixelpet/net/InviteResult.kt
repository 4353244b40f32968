/*
 * Pairs an invite code with its expiry time in epoch milliseconds.
 */
package dev.galmelia.pixelpet.net

data class InviteResult(val code: String, val expiresAtMillis: Long)
