/*
 * Carries one cat's care state, sent to the server by pushCare.
 */
package app.care

data class CarePush(val id: String, val name: String?, val lastFedAtMillis: Long, val updatedAtMillis: Long)
