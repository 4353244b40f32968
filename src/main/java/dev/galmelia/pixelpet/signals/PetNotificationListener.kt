/*
 * Turns each notification posted by another app into a "notification" signal service start, but
 * only while PetOverlayService reports it is running; the app's own notifications are skipped.
 */
package dev.galmelia.pixelpet.signals

import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import dev.galmelia.pixelpet.overlay.PetOverlayService
import app.pet.SignalIntents

class PetNotificationListener : NotificationListenerService() {
    override fun onNotificationPosted(sbn: StatusBarNotification?) {
        if (!PetOverlayService.isRunning) return
        if (sbn?.packageName == packageName) return
        startService(SignalIntents.createSignalIntent(this, "notification"))
    }
}
