package tasks

import com.google.android.material.carousel.CarouselLayoutManager

/**
 * Work posted to a view after its bounds changed; [kind] 1, the only task there is, makes the
 * carousel [target] rebuild its keylines (re-applying the alignment does that).
 */
class ViewPostTask(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        val manager = target as CarouselLayoutManager
        manager.setCarouselAlignment(manager.carouselAlignment)
    }
}
