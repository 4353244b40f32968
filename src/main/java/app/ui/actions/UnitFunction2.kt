package app.ui.actions

/**
 * No-op two-Int callback, passed to the room PetView so that callback has no effect.
 */
object UnitFunction2 : Function2<Int, Int, Unit> {
    override fun invoke(p1: Int, p2: Int) {
    }
}
