package analytics

import android.util.Log

/** The player actions the game counts. */
enum class AnalyticsEvent { BRUSH, BUY, TAP, PURR }

/** Records player actions in the app's log under the tag "Analytics". */
object Analytics {
    fun track(event: AnalyticsEvent) {
        Log.i("Analytics", event.name)
    }

    fun trackEvent(event: AnalyticsEvent) = track(event)
}

fun trackEvent(event: AnalyticsEvent) = Analytics.track(event)
