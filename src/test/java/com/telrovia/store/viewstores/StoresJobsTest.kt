/*
 * Exercises the stores tab on home, the store availability check opened from product details, and
 * the pick-up-from-store map. It checks map markers, the camera, list rows and the intents the
 * screens start. Every test first runs inStore, which starts the backend, reads its stores
 * endpoint and saves the first store with the English store code. The companion helpers are shared
 * with DeviceLocationTest. They answer the permission dialog, feed GPS fixes to Robolectric's
 * LocationManager shadow and fetch the GoogleMap from the screen's MapView, and each settles the
 * main loop so the screen has reacted before the next assertion.
 */
package com.telrovia.store.viewstores

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.appcompat.widget.AppCompatSpinner
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.telrovia.store.AppRun
import com.telrovia.store.R
import com.telrovia.store.network.response.store.ASQStoreData
import com.telrovia.store.network.response.store.StoreData
import com.telrovia.store.ui.common.ASQContainerActivity
import com.telrovia.store.ui.home.ASQHomeActivity
import com.telrovia.store.utils.ASQPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** J58 stores tab, J59 check store availability, J60 pick up from store. */
@RunWith(RobolectricTestRunner::class)
class StoresJobsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun kuwaitInEnglish() = inStore(app)

    @Test
    fun storesTabShowsShopsOnMapAndListAndATappedShopOpensNavigation() {
        val home = AppRun.follow(Robolectric.buildActivity(ASQHomeActivity::class.java).setup().get())
        // Butterknife's click handlers take one click per main-loop turn, so every tap here is
        // followed by settle().
        home.findViewById<View>(R.id.stores).performClick()
        AppRun.settle()
        answerLocationPermission(home, granted = true)
        deviceAt(29.37, 47.98)

        val map = mapOf(home)
        // The first marker has no title and sits at the device fix (latitude 29.37, checked next);
        // the shop markers follow it.
        assertEquals(listOf(null, "Souq Sharq, Gulf Road, Kuwait City", "Salem Al Mubarak Street, Salmiya"), map.markers.map { it.title })
        assertEquals(29.37, map.markers[0].position.latitude, 0.0)
        assertEquals(29.3616, map.cameraPosition.target.latitude, 1e-4)
        // The device moves (updates come at most every 5 s); the location button moves the shown marker there.
        AppRun.settle(6000)
        // The second fix is at a different latitude, so the test can tell whether the location
        // button moved the marker or left it at the first fix.
        deviceAt(29.30, 48.00)
        home.findViewById<View>(R.id.currentLocationIcon).performClick()
        AppRun.settle(100)
        assertEquals(29.30, map.markers[0].position.latitude, 0.0)

        home.findViewById<View>(R.id.btn_list_view).performClick()
        AppRun.settle()
        assertTrue(AppRun.shownTexts(home.window.decorView).containsAll(listOf("Kuwait", "Souq Sharq", "Mobile: +96522000001", "Salmiya")))
        // Clearing first makes nextStartedActivity return the intent from this tap rather than one
        // queued earlier.
        shadowOf(app).clearNextStartedActivities()
        home.findViewById<RecyclerView>(R.id.storeList).getChildAt(1).performClick()
        val navigate = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, navigate.action)
        // The directions URL carries the tapped shop's coordinates as destination; these are the
        // coordinates the pick-up test expects for KW002.
        assertEquals("https://www.google.com/maps/dir/?api=1&destination=29.3339,48.0761", navigate.dataString)
    }

    @Test
    fun checkStoreFromProductDetailsListsRegionsAndCitiesAndSearchesThem() {
        // Opens the container directly with the product-details fragment id and a product URL key,
        // rather than through a link.
        val details = AppRun.follow(Robolectric.buildActivity(ASQContainerActivity::class.java, productLink()).setup().get())
        details.findViewById<View>(R.id.checkStore).performClick()
        val availability = AppRun.follow(details)
        assertEquals(listOf("Al Asimah", "Hawalli"), items(availability.findViewById(R.id.spDistrict)))
        assertEquals(listOf("Kuwait City", "Salmiya"), items(availability.findViewById(R.id.spCity)))

        // The 10 km radius button must show as selected once its click has been handled.
        availability.findViewById<View>(R.id.bt10km).performClick()
        AppRun.settle(100)
        assertTrue(availability.findViewById<View>(R.id.bt10km).isSelected)
        availability.findViewById<View>(R.id.btSearch).performClick()
        AppRun.settle(100)
        // peekNextStartedActivity leaves the intent queued. The search is expected to start
        // fragment 129 with the two Kuwait stores as a parcelable list.
        val search = shadowOf(app).peekNextStartedActivity()
        assertEquals(129, search.getIntExtra("FRAGMENT_ID", 0))
        assertEquals(listOf("KW001", "KW002"), search.getParcelableArrayListExtra<StoreData>("STORES")!!.map { it.STORE_ID })
    }

    @Test
    fun pickUpFromStoreListsStoresWithAllItemsInStockAndShowsAMarkersDetails() {
        // Both location permissions are granted up front, so the pick-up map can read the location
        // without a dialog to answer.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        // The availability screen is opened directly with fragment id 128 and its title, with no
        // product extras attached.
        val availability = AppRun.follow(Robolectric.buildActivity(ASQContainerActivity::class.java, Intent(app, ASQContainerActivity::class.java)
            .putExtra("FRAGMENT_NAME", "Check Store Availability").putExtra("FRAGMENT_ID", 128)).setup().get())
        availability.findViewById<View>(R.id.btSearch).performClick()
        val pickUp = AppRun.follow(availability)
        deviceAt(29.37, 47.98)

        val map = mapOf(pickUp)
        // Dropping marker 0, the device, leaves the shop markers, whose tags carry the StoreData
        // they were drawn from.
        val stores = map.markers.drop(1)
        assertEquals(listOf("KW001", "KW002"), stores.map { (it.tag as StoreData).STORE_ID })
        // The icon sets apart a shop with every item in stock (KW001, available) from one without
        // (KW002, not available).
        assertEquals(listOf(R.drawable.available_marker, R.drawable.not_available_marker), stores.map { it.icon.resourceId })
        assertEquals(listOf(29.3893 to 47.9990, 29.3339 to 48.0761), stores.map { it.position.latitude to it.position.longitude })
        AppRun.settle(6000)
        deviceAt(29.30, 48.00)
        pickUp.findViewById<View>(R.id.currentLocationIcon).performClick()
        AppRun.settle(100)
        assertEquals(29.30, map.markers[0].position.latitude, 0.0)
        assertTrue(map.clickMarker(stores[0]))
        AppRun.settle()
        val panel = pickUp.findViewById<View>(R.id.storeDetailsContainer)
        // The details of the tapped marker's shop, namely its name, address, pickup label and
        // hours, must appear in the details panel.
        assertTrue(AppRun.shownTexts(panel).containsAll(listOf("Souq Sharq", "Gulf Road, Kuwait City", "Pickup", "10:00-22:00")))
        pickUp.findViewById<View>(R.id.ivCloseDetails).performClick()
        AppRun.settle(100)
        assertFalse(panel.isShown)

        pickUp.findViewById<View>(R.id.btn_list_view).performClick()
        AppRun.settle()
        val list = pickUp.findViewById<RecyclerView>(R.id.storeListMain)
        // The list holds one store, Souq Sharq, matching the single marker drawn as available.
        assertEquals(1, list.adapter!!.itemCount)
        assertTrue(AppRun.shownTexts(list).contains("Souq Sharq"))
    }

    private fun productLink() = Intent(app, ASQContainerActivity::class.java)
        .putExtra("FRAGMENT_NAME", "Rose Nuit").putExtra("PRODUCT_URL", "rose-nuit-edp-50").putExtra("FRAGMENT_ID", 127)

    private fun items(spinner: AppCompatSpinner) = (0 until spinner.adapter.count).map { spinner.adapter.getItem(it).toString() }

    companion object {
        /** Store kw in English, as the store and language screens leave it. */
        fun inStore(app: android.app.Application) {
            AppRun.startBackend()
            val stores = JsonParser.parseString(URL(System.getProperty("telrovia.backend") + "/api/customer/stores").readText()).asJsonObject
            ASQPreference.setFirstLaunch(app, false)
            ASQPreference.saveSelectedStore(app, Gson().fromJson(stores.getAsJsonArray("data")[0], ASQStoreData::class.java))
            ASQPreference.saveStoreCode(app, "kw_en")
            ASQPreference.saveLanguageCode(app, "en")
        }

        /** The system's permission dialog, answered. */
        fun answerLocationPermission(activity: Activity, granted: Boolean) {
            val request = shadowOf(activity).lastRequestedPermission
            if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*request.requestedPermissions)
            val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { result })
            AppRun.settle()
        }

        fun locationManager(): LocationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager::class.java)

        /** The device gets a fix at [lat], [lng]. */
        fun deviceAt(lat: Double, lng: Double) {
            shadowOf(locationManager()).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = lat; longitude = lng; time = System.currentTimeMillis(); elapsedRealtimeNanos = android.os.SystemClock.elapsedRealtimeNanos()
            })
            AppRun.settle()
        }

        /** The map the screen's map view hands out. */
        fun mapOf(activity: Activity): GoogleMap {
            var map: GoogleMap? = null
            activity.findViewById<MapView>(R.id.map_view).getMapAsync { map = it }
            AppRun.settle(100)
            return map!!
        }
    }
}
