/*
 * Wraps an action number in a no-argument function: 0 through 3 return
 * ActionHub.getInstance().next(), any other number returns Unit, and DEFAULT runs ACTION_4 and
 * drops its result.
 */
package app.pet

import app.ui.actions.ActionHub

class PetActionLambda(private val actionType: Int) : () -> Any {
    override fun invoke(): Any = when (actionType) {
        0 -> ActionHub.getInstance().next()
        1 -> ActionHub.getInstance().next()
        2 -> ActionHub.getInstance().next()
        3 -> ActionHub.getInstance().next()
        else -> Unit
    }

    companion object {
        val ACTION_0 = PetActionLambda(0)
        val ACTION_1 = PetActionLambda(1)
        val ACTION_2 = PetActionLambda(2)
        val ACTION_3 = PetActionLambda(3)
        val ACTION_4 = PetActionLambda(4)
        val DEFAULT: () -> Unit = { ACTION_4() }
    }
}
