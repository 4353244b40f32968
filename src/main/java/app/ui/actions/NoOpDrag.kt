/*
 * Drag callback that ignores both offsets; the home PetView receives it.
 */
package app.ui.actions

object NoOpDrag : Function2<Int, Int, Unit> {
    override fun invoke(dx: Int, dy: Int) {
    }
}
