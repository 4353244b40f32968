package app.ui.actions

import androidx.lifecycle.lifecycleScope
import dev.galmelia.pixelpet.ui.CollectionActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import model.Category

/** After a saved rename, sends the new name to the cat's cloud row (only when signed in). */
class CategoryRenameDone(
    private val renamed: Ref.ObjectRef<Any?>,
    private val activity: CollectionActivity,
) : () -> Unit {
    override fun invoke() {
        val cat = renamed.element as? Category ?: return
        activity.lifecycleScope.launch { activity.syncPet(cat) }
    }
}
