/*
 * Checks how OneSignal notifications are turned into screens. ASQNotificationOpenedHandler picks
 * one notification type from the payload, preferring brand, then category, then product, and
 * starts home with it. ASQHomeActivity then opens the matching ASQContainerActivity screen, either
 * at launch or through onNewIntent. shopperInKuwait runs before every test, and is shared with
 * AppIndexingJobTest, so the backend is up and the Kuwait store, currency, language and cart id
 * are saved before any screen starts.
 */
package com.telrovia.store.push

import android.content.Context
import android.content.Intent
import com.telrovia.store.AppRun
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.model.ASQCategoryItem
import com.telrovia.store.network.ASQRetrofitClient
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.ui.common.ASQContainerActivity
import com.telrovia.store.ui.home.ASQHomeActivity
import com.telrovia.store.ui.products.ASQProductDetailsFragment
import com.telrovia.store.utils.ASQNotificationOpenedHandler
import com.telrovia.store.utils.ASQNotificationReceivedHandler
import com.telrovia.store.utils.ASQPreference
import com.onesignal.OSNotification
import com.onesignal.OSNotificationOpenResult
import com.onesignal.OSNotificationPayload
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** A shopper who chose Kuwait in English and has a cart, on a device whose push token is saved. */
fun shopperInKuwait(context: Context) {
    // The backend must be running before the store list is fetched below.
    AppRun.startBackend()
    ASQPreference.setFirstLaunch(context, false)
    ASQPreference.saveCartId(context, "guest-cart")
    ASQPreference.saveDeviceId(context, "device-1")
    // Fetches the store list synchronously and keeps the store whose code is kw; first throws if
    // the list has none.
    val store = ASQRetrofitClient.createServer(context).getStoreServer().blockingFirst().data!!.first { it.store_code == "kw" }
    ASQPreference.saveSelectedStore(context, store)
    // The currency comes from that store's additional data, so it may be null if the backend sends
    // none.
    ASQPreference.saveCurrencyCode(context, store.additional_data?.currency)
    ASQPreference.saveStoreCode(context, "kw_en")
    ASQPreference.saveLanguageCode(context, "en")
}

@RunWith(RobolectricTestRunner::class)
class PushNotificationJobsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun shopper() = shopperInKuwait(app)

    /**
     * Builds the open result the OneSignal handlers receive, with the given title and
     * additionalData, which may be null.
     */
    private fun opened(data: JSONObject?, title: String) = OSNotificationOpenResult().apply {
        notification = OSNotification().apply {
            payload = OSNotificationPayload().apply { this.title = title; additionalData = data }
        }
    }

    /**
     * Carries the type, value and title extras that ASQHomeActivity reads when routing.
     */
    private fun notificationIntent(type: String?, value: String?, title: String) = Intent(app, ASQHomeActivity::class.java)
        .putExtra(ASQConstants.NOTIFICATION_TYPE, type).putExtra(ASQConstants.NOTIFICATION_VALUE, value)
        .putExtra(ASQConstants.NOTIFICATION_TITLE, title)

    /**
     * Drains the started-activity queue up to the first ASQContainerActivity intent, discarding
     * any others on the way. It returns null once the queue is empty, which is how the tests prove
     * that nothing was routed.
     */
    private fun routed(): Intent? = generateSequence { shadowOf(app).nextStartedActivity }
        .firstOrNull { it.component?.className == ASQContainerActivity::class.java.name }

    /**
     * Starts home with a notification intent and settles it, so any routing has already happened
     * when routed() is called.
     */
    private fun homeWith(type: String?, value: String?, title: String) =
        Robolectric.buildActivity(ASQHomeActivity::class.java, notificationIntent(type, value, title)).setup().also { AppRun.settle() }

    @Test
    fun openedProductNotificationShowsTheProductFromHome() {
        val home = AppRun.launch()
        // The received handler is expected to log the title under the ASQNotification tag, as the
        // last assertion checks.
        ASQNotificationReceivedHandler().notificationReceived(opened(null, "New scent").notification)
        ASQNotificationOpenedHandler(app).notificationOpened(opened(JSONObject().put("product", "TV-ROSE-50"), "Rose"))
        // Follows the activity started from home after the product notification was opened.
        val details = AppRun.follow(home)
        val fragment = AppRun.visibleFragments(details).filterIsInstance<ASQProductDetailsFragment>().single()
        assertEquals("TV-ROSE-50", (fragment.arguments!!.getSerializable(ASQConstants.PRODUCT_DATA) as ASQProductsItem).sku)
        assertTrue(AppRun.shownTexts(details.window.decorView).containsAll(listOf("Rose", "Rose Nuit Eau de Parfum 50 ml")))
        assertTrue(ShadowLog.getLogsForTag("ASQNotification").any { it.msg == "received: New scent" })
    }

    @Test
    fun openedHandlerTakesBrandThenCategoryThenProduct() {
        fun typeOf(data: JSONObject?): String? {
            ASQNotificationOpenedHandler(app).notificationOpened(opened(data, "T"))
            // Assumes each open starts an activity; the type extra is null when the payload has no
            // product, category or brand, or no data at all.
            return shadowOf(app).nextStartedActivity.getStringExtra(ASQConstants.NOTIFICATION_TYPE)
        }
        // With all three keys present, brand wins.
        assertEquals("brand", typeOf(JSONObject().put("product", "TV-ROSE-50").put("category", "5").put("brand", "201")))
        assertEquals("category", typeOf(JSONObject().put("product", "TV-ROSE-50").put("category", "5")))
        assertEquals("product", typeOf(JSONObject().put("product", "TV-ROSE-50")))
        assertNull(typeOf(JSONObject().put("url", "x")))
        assertNull(typeOf(null))
    }

    @Test
    fun homeRoutesEachNotificationType() {
        // Category 5 routes to the sub-category screen, while category 6 below routes to a
        // products list; the same type can therefore open different screens depending on the id.
        homeWith("category", "5", "Women")
        assertEquals(ASQConstants.FRAGMENT_ID_SUB_CATEGORY, routed()!!.getIntExtra(ASQConstants.FRAGMENT_ID, 0))
        homeWith("category", "6", "Men")
        routed()!!.let {
            assertEquals(ASQConstants.FRAGMENT_ID_PRODUCTS, it.getIntExtra(ASQConstants.FRAGMENT_ID, 0))
            assertEquals(ASQConstants.TYPE_CATEGORY, it.getStringExtra(ASQConstants.CATEGORY_TYPE))
            assertEquals(6, (it.getSerializableExtra(ASQConstants.CATEGORY_DATA) as ASQCategoryItem).id)
        }
        homeWith("brand", "201", "Maison")
        routed()!!.let {
            assertEquals(ASQConstants.FRAGMENT_ID_PRODUCTS, it.getIntExtra(ASQConstants.FRAGMENT_ID, 0))
            assertEquals(ASQConstants.TYPE_BRAND, it.getStringExtra(ASQConstants.CATEGORY_TYPE))
            assertEquals(201, (it.getSerializableExtra(ASQConstants.CATEGORY_DATA) as ASQCategoryItem).id)
        }
        // A product notification with no value routes nothing.
        homeWith("product", null, "Rose")
        assertNull(routed())
        val running = homeWith(null, null, "")
        assertNull(routed())
        // A notification arriving at an already running home is routed through onNewIntent,
        // opening the product details id 127 that AppIndexingJobTest also uses.
        running.newIntent(notificationIntent("product", "TV-ROSE-50", "Rose"))
        AppRun.settle()
        assertEquals(127, routed()!!.getIntExtra(ASQConstants.FRAGMENT_ID, 0))
    }
}
