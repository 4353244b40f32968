/*
 * Immutable value object holding a success flag, two nullable child identifiers and a count of
 * attempts left, with equality, hashing and text form built from all four fields.
 */
package dev.galmelia.pixelpet.net

class AcceptResult {
    val attemptsLeft: Int
    val childBreedId: String?
    val childId: String?
    val success: Boolean
    /**
     * Callers pass attemptsLeft first and success last, which is not the order the fields are
     * assigned or compared in.
     */
    constructor(attemptsLeft: Int, childId: String?, childBreedId: String?, success: Boolean) {
        this.success = success
        this.childId = childId
        this.childBreedId = childBreedId
        this.attemptsLeft = attemptsLeft
    }
    override operator fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AcceptResult) return false
        if (this.success != other.success) return false
        if (this.childId != other.childId) return false
        if (this.childBreedId != other.childBreedId) return false
        if (this.attemptsLeft != other.attemptsLeft) return false
        return true
    }
    /**
     * Folds the fields with multiplier 31 in the same order equals compares them; a null id adds
     * 0, so equal results always hash alike.
     */
    override fun hashCode(): Int {
        var result = this.success.hashCode()
        result = 31 * result + (this.childId?.hashCode() ?: 0)
        result = 31 * result + (this.childBreedId?.hashCode() ?: 0)
        result = 31 * result + this.attemptsLeft.hashCode()
        return result
    }
    override fun toString(): String {
        return "AcceptResult(success=" + this.success + ", childId=" + this.childId + ", childBreedId=" + this.childBreedId + ", attemptsLeft=" + this.attemptsLeft + ")"
    }
}
