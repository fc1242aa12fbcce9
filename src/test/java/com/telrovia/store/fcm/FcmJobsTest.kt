/*
 * Drives the push services directly through Robolectric service controllers: a new token must
 * become the saved device id, a data message must post exactly one notification built from its
 * twi_ fields that opens the splash screen, and the delete-token service must clear the saved id.
 */
package com.telrovia.store.fcm

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import com.telrovia.store.ui.splash.ASQSplashActivity
import com.telrovia.store.utils.ASQPreference
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FcmJobsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun newTokenIsSavedAndADataMessageIsShown() {
        val service = Robolectric.buildService(ASQNotificationService::class.java).create().get()
        service.onNewToken("fcm-token-1")
        assertEquals("fcm-token-1", ASQPreference.getDeviceId(app))
        // Both twi_ keys and plain title and body keys are sent; the asserts require the twi_
        // values to be the ones shown.
        service.onMessageReceived(RemoteMessage.Builder("123456789012@gcm.googleapis.com")
            .addData("twi_title", "Sale").addData("twi_body", "Today only").addData("title", "t").addData("body", "b").build())
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val shown = shadowOf(manager).allNotifications.single()
        assertEquals("Sale", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Today only", shown.extras.getString(Notification.EXTRA_TEXT))
        // savedIntent is the Intent the shadow kept for the PendingIntent, so its component names
        // the screen a tap opens.
        assertEquals(ASQSplashActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
    }

    @Test
    fun deleteTokenServiceClearsTheSavedId() {
        ASQPreference.saveDeviceId(app, "fcm-token-1")
        val service = Robolectric.buildService(ASQDeleteTokenService::class.java).create().get()
        service.onStartCommand(Intent(app, ASQDeleteTokenService::class.java), 0, 1)
        // The id is not cleared by the time onStartCommand returns, so the test polls every 200 ms
        // for up to 45 s; a timeout shows up as the final null assertion failing.
        val end = System.currentTimeMillis() + 45_000
        while (ASQPreference.getDeviceId(app) != null && System.currentTimeMillis() < end) Thread.sleep(200)
        assertNull(ASQPreference.getDeviceId(app))
    }
}
