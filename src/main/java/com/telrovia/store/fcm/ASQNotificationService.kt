package com.telrovia.store.fcm

import android.util.Log
import com.telrovia.store.utils.ASQPreference
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class ASQNotificationService : FirebaseMessagingService() {

    /**
     * Keys looked up in the message's data payload. get returns null for any key the message
     * lacks.
     */
    private val NOTIFY_TITLE_DATA_KEY  = "twi_title"
    private val NOTIFY_BODY_DATA_KEY  = "twi_body"

    private val NOTIFY_ADDITIONAL_BODY_DATA_KEY  = "body"
    private val NOTIFY_ADDITIONAL_TITLE_DATA_KEY  = "title"

    /**
     * Stored so the current token can be read as the device id. ASQDeleteTokenService sets it back
     * to null.
     */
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

        val data = remoteMessage.getData()

        val title = data.get(NOTIFY_TITLE_DATA_KEY)
        val body = data.get(NOTIFY_BODY_DATA_KEY)
        val additionalBody = data.get(NOTIFY_ADDITIONAL_BODY_DATA_KEY)
        val additionalTitle = data.get(NOTIFY_ADDITIONAL_TITLE_DATA_KEY)

    }



}
