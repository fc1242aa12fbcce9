/*
 * Resets this install's Firebase identity on the IntentService worker thread, off the main thread,
 * then clears the stored device id. Each step runs in order.
 */
package com.telrovia.store.fcm

import android.app.IntentService
import android.content.Intent
import com.telrovia.store.utils.ASQPreference
import com.google.firebase.iid.FirebaseInstanceId
import java.io.IOException

class ASQDeleteTokenService : IntentService("ASQDeleteTokenService") {
    override fun onHandleIntent(intent: Intent?) {
        try {
            // This call blocks and can throw IOException. If it throws, the lines below are
            // skipped and the saved device id is kept.
            FirebaseInstanceId.getInstance()?.deleteInstanceId()
            // The returned token is discarded.
            FirebaseInstanceId.getInstance()?.token
            ASQPreference.saveDeviceId(applicationContext, null)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }
}
