package com.telrovia.store.utils

import android.util.Log
import com.onesignal.OSNotification
import com.onesignal.OneSignal

/**
 * Notifications arriving while the app runs are only logged; OneSignal shows them itself and
 * ASQNotificationOpenedHandler handles a tap.
 */
class ASQNotificationReceivedHandler : OneSignal.NotificationReceivedHandler {

    override fun notificationReceived(notification: OSNotification?) {
        Log.d("ASQNotification", "received: ${notification?.payload?.title}")
    }
}
