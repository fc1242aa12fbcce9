/*
 * Receives Firebase Cloud Messaging callbacks and turns each data message into a system
 * notification. A new token is saved to preferences as the device id. Each incoming message goes
 * through parseMessage, which reads title and body from the data map and creates the notification
 * channel on Android 8 and later. It then posts a notification that opens the launcher activity
 * and clears itself when tapped.
 */
package com.telrovia.store.fcm

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.telrovia.store.R
import com.telrovia.store.utils.ASQPreference
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class ASQNotificationService : FirebaseMessagingService() {

    /**
     * These data keys are read first. The plain title and body keys below are used only when these
     * are missing.
     */
    private val NOTIFY_TITLE_DATA_KEY  = "twi_title"
    private val NOTIFY_BODY_DATA_KEY  = "twi_body"

    private val NOTIFY_ADDITIONAL_BODY_DATA_KEY  = "body"
    private val NOTIFY_ADDITIONAL_TITLE_DATA_KEY  = "title"
    /**
     * Every notification is posted on this single channel, which is named after the app.
     */
    private val CHANNEL_ID = "messages"

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        ASQPreference.saveDeviceId(this, token)
        Log.e("token", "token: $token")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        parseMessage(remoteMessage)
    }


    private fun parseMessage(remoteMessage: RemoteMessage) {

        // Only the data payload is read here. Any notification payload of the message is not used.
        val data = remoteMessage.getData()

        val title = data.get(NOTIFY_TITLE_DATA_KEY)
        val body = data.get(NOTIFY_BODY_DATA_KEY)
        val additionalBody = data.get(NOTIFY_ADDITIONAL_BODY_DATA_KEY)
        val additionalTitle = data.get(NOTIFY_ADDITIONAL_TITLE_DATA_KEY)

        // The twi_ keys come first; a tap opens the launcher activity.
        val manager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Channels exist only from API 26. Creating a channel again with the same id does not
        // reset any settings the user has changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            manager.createNotificationChannel(NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT))
        // FLAG_IMMUTABLE is required for PendingIntents from API 31.
        val open = PendingIntent.getActivity(this, 0, packageManager.getLaunchIntentForPackage(packageName), PendingIntent.FLAG_IMMUTABLE)
        // The id is the current millisecond count cut to 32 bits, so each message gets its own
        // notification. Two messages posted in the same millisecond would share an id, and the
        // second would replace the first.
        manager.notify(System.currentTimeMillis().toInt(), NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.placeholder)
            .setContentTitle(title ?: additionalTitle)
            .setContentText(body ?: additionalBody)
            .setContentIntent(open)
            .setAutoCancel(true)
            .build())
    }



}
