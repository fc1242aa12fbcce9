/*
 * Handles a tapped OneSignal notification by opening ASQHomeActivity with extras that say what the
 * notification points to. The payload's additionalData is checked for a brand key, then a category
 * key, then a product key. The first key found sets NOTIFICATION_TYPE and NOTIFICATION_VALUE, and
 * the notification title is passed alongside them.
 */
package com.telrovia.store.utils

import android.content.Context
import android.content.Intent
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.ui.home.ASQHomeActivity
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OneSignal
import org.json.JSONObject

/**
 * Notification handlers
 */

class ASQNotificationOpenedHandler(private val context: Context) :
    OneSignal.NotificationOpenedHandler {

    override fun notificationOpened(result: OSNotificationOpenResult) {
        // This block gets called when the user reacts to a notification received
        val data: JSONObject? = result.notification.payload.additionalData
        val title: String? = result.notification.payload.title
        val type: String?
        val value: String?
        val intent = Intent(context, ASQHomeActivity::class.java)
        // Only the first matching key counts: a payload with both category and product keys opens
        // with the category type and its value. With no data, or none of the three keys, both
        // extras are null.
        if (data != null && data.has(ASQConstants.NOTIFICATION_TYPE_BRAND)) {
            type = ASQConstants.NOTIFICATION_TYPE_BRAND
            value = data.getString(type)
        } else if (data != null && data.has(ASQConstants.NOTIFICATION_TYPE_CATEGORY)) {
            type = ASQConstants.NOTIFICATION_TYPE_CATEGORY
            value = data.getString(type)
        } else if (data != null && data.has(ASQConstants.NOTIFICATION_TYPE_PRODUCT)) {
            type = ASQConstants.NOTIFICATION_TYPE_PRODUCT
            value = data.getString(type)
        } else {
            type = null
            value = null
        }
        intent.putExtra("NOTIFICATION_TYPE", type)
        intent.putExtra("NOTIFICATION_VALUE", value)
        intent.putExtra("NOTIFICATION_TITLE", title)
        // NEW_TASK lets the stored context start an activity even when that context is not an
        // Activity; REORDER_TO_FRONT and SINGLE_TOP reuse an existing ASQHomeActivity rather than
        // stacking a new one.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or
                Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
        context.startActivity(intent)
    }
}
