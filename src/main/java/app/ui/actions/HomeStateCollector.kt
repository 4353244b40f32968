/*
 * Applies flow emissions to HomeActivity, and kind chooses how each value is read: 0 means a
 * nullable PetState, and any other kind means a CollectionState. For a collection it resolves the
 * selected pet and builds a signature string. On the first emission it creates the in-room
 * PetView; after that it swaps the sprite sheet only when the signature differs from the last one.
 * State is shared through the activity's petView, lastSignature, animState and roomScale fields,
 * so this collector and the rest of the activity see the same values.
 */
package app.ui.actions

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.pet.PetActionLambda
import app.pet.PetView
import dev.galmelia.pixelpet.ui.HomeActivity
import kotlinx.coroutines.flow.FlowCollector
import model.BitmapState
import model.Category as AdoptedPet
import model.CollectionState
import model.PetState

class HomeStateCollector(
    private val activity: HomeActivity,
    private val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                activity.petState = value as PetState?
                // Skip the mood update while its animation is running.
                if (activity.moodAnimator?.isRunning != true) activity.updateMoodFromTime()
            }
            else -> {
                // Throws ClassCastException if a non-zero kind receives anything other than a
                // CollectionState.
                val coll = value as CollectionState
                activity.inventory = coll
                val vm: AdoptedPet = activity.resolveSelectedPet(coll)
                // The signature joins breed, appearance key, variant key and the sprite data hash
                // (0 when absent); an equal signature means no rebuild.
                val sig = "${vm.breed}|${vm.appearanceKey()}|${vm.variantKey()}|${vm.spriteData?.hashCode() ?: 0}"

                if (activity.petView == null) {
                    // The breed match ignores case and surrounding spaces, so " MaineCoon " also
                    // scales to 1.2.
                    activity.roomScale = if (vm.breed?.trim()?.lowercase() == "mainecoon") 1.2f else 1f
                    val m = activity.toDisplayModel(vm)
                    // 64 dp converted to pixels, e.g. a density of 2.0 gives 128.
                    val sz = (64f * activity.resources.displayMetrics.density).toInt()
                    val view = PetView(activity, m, FeedAction(4, activity), NoOpDrag,
                        HomeCallbacks.UNIT_PROVIDER,
                        PetActionLambda.DEFAULT, sz)
                    view.setZOrderOnTop(true)
                    view.setState(BitmapState.IDLE)
                    activity.animState = BitmapState.IDLE
                    activity.roomFrame.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                    activity.petView = view
                    activity.resizeRoomPet()
                    // Stored after creation so that a following emission with the same signature
                    // takes neither branch.
                    activity.lastSignature = sig
                } else if (sig != activity.lastSignature) {
                    activity.roomScale = if (vm.breed?.trim()?.lowercase() == "mainecoon") 1.2f else 1f
                    activity.petView?.setSheet(activity.toDisplayModel(vm))
                    // Leave an eating pet alone; otherwise reset it to idle.
                    if (activity.animState != BitmapState.EAT) {
                        activity.petView?.setState(BitmapState.IDLE)
                        activity.animState = BitmapState.IDLE
                    }
                    activity.lastSignature = sig
                    activity.resizeRoomPet()
                }

                // Header: the cat's name + age in days.
                val name = vm.name ?: "Kucingmu"
                // Whole days since adoption, clamped at 0 for a future timestamp; 36 hours gives
                // 1.
                val ageDays = ((System.currentTimeMillis() - vm.adoptedAtMs) / (24 * 60 * 60 * 1000L)).coerceAtLeast(0L)
                activity.txtCatNameAge.text = "$name · $ageDays hari"

                // The always-visible overlay takes over the pet, so hide the in-room
                // PetView while it's in use (avoids two cats); re-show when it's off.
                val overlayOn = activity.shouldShowOverlayPet()
                activity.petView?.visibility = if (overlayOn) View.GONE else View.VISIBLE
            }
        }
    }
}
