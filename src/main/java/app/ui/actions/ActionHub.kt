package app.ui.actions

/** Counts the pet actions handed out; [next] advances to the next one and returns its number. */
class ActionHub private constructor() {
    private var count = 0

    fun next(): Int = ++count

    companion object {
        private val instance = ActionHub()

        @JvmStatic
        fun getInstance(): ActionHub = instance
    }
}
