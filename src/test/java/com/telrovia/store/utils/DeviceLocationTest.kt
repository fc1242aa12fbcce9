/*
 * Checks the map on the home screen's stores tab in two cases: the location permission is refused,
 * or location is off until the settings request is answered. The setup reuses StoresJobsTest's
 * helpers. inStore saves a Kuwait store in English, answerLocationPermission answers the
 * permission dialog, deviceAt simulates a GPS fix and mapOf fetches the GoogleMap. storesTab
 * builds home, follows it to the screen it leads to, taps the stores tab and settles.
 */
package com.telrovia.store.utils

import android.app.Activity
import android.view.View
import com.telrovia.store.AppRun
import com.telrovia.store.R
import com.telrovia.store.ui.home.ASQHomeActivity
import com.telrovia.store.viewstores.StoresJobsTest
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** N12: the stores tab's device location through LocationManagerClient. */
@RunWith(RobolectricTestRunner::class)
class DeviceLocationTest {

    @Before
    fun kuwaitInEnglish() = StoresJobsTest.inStore(RuntimeEnvironment.getApplication())

    private fun storesTab(): Activity {
        val home = AppRun.follow(Robolectric.buildActivity(ASQHomeActivity::class.java).setup().get())
        home.findViewById<View>(R.id.stores).performClick()
        AppRun.settle()
        return home
    }

    @Test
    fun refusedPermissionDrawsTheShopsWithoutTheDevicesLocation() {
        val home = storesTab()
        StoresJobsTest.answerLocationPermission(home, granted = false)
        StoresJobsTest.deviceAt(29.37, 47.98)
        val markers = StoresJobsTest.mapOf(home).markers
        assertEquals(listOf("Souq Sharq, Gulf Road, Kuwait City", "Salem Al Mubarak Street, Salmiya"), markers.drop(1).map { it.title })
        // Marker 0 is the device marker. With the permission refused it stays at latitude 0.0 even
        // after a fix, while the two shop markers after it are drawn anyway.
        assertEquals(0.0, markers[0].position.latitude, 0.0)
    }

    @Test
    fun locationTurnedOnFromTheSettingsAskDrawsTheMap() {
        shadowOf(StoresJobsTest.locationManager()).setLocationEnabled(false)
        val home = storesTab()
        StoresJobsTest.answerLocationPermission(home, granted = true)
        val ask = shadowOf(home).lastIntentSenderRequest
        // With location off, granting the permission is expected to make the screen send a
        // settings request through an IntentSender with REQUEST_CHECK_SETTINGS. Turning location
        // on and answering RESULT_OK must then lead to a fix that draws three markers: the device
        // plus two shops.
        assertEquals(LocationManagerClient.REQUEST_CHECK_SETTINGS, ask.requestCode)
        shadowOf(StoresJobsTest.locationManager()).setLocationEnabled(true)
        shadowOf(home).callOnActivityResult(ask.requestCode, Activity.RESULT_OK, null)
        AppRun.settle()
        StoresJobsTest.deviceAt(29.37, 47.98)
        assertEquals(3, StoresJobsTest.mapOf(home).markers.size)
    }
}
