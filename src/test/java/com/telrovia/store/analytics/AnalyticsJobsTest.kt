/*
 * Checks analytics calls end to end under Robolectric. Adjust events are read back from log lines
 * captured under the AdjustLogEvent tag, each shaped as "event: <token> Key : <name>  value:
 * <value>", so the assertions compare whole lines. A Tabby payment result is checked against the
 * record the stubbed backend keeps. Screens open in ASQContainerActivity by fragment id, and
 * AppRun.settle lets looper work and network calls finish before anything is read.
 */
package com.telrovia.store.analytics

import android.app.Activity
import android.content.Intent
import com.telrovia.store.AppRun
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.network.response.cart.ASQTabbyResponse
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.push.shopperInKuwait
import com.telrovia.store.ui.cart.ASQSecureCheckOutFragment
import com.telrovia.store.ui.common.ASQContainerActivity
import com.telrovia.store.utils.ASQAnalyticsUtils
import com.telrovia.store.utils.ASQPreference
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import stubs.backend.ShopBackend

@RunWith(RobolectricTestRunner::class)
class AnalyticsJobsTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun shopper() = shopperInKuwait(app)

    /**
     * Builds and fully starts the container with the given fragment id and any extra intent data,
     * then settles so the fragment's start-up work and requests are done before assertions run.
     */
    private fun container(fragmentId: Int, extras: Intent.() -> Unit = {}) = Robolectric.buildActivity(ASQContainerActivity::class.java,
        Intent(app, ASQContainerActivity::class.java).putExtra(ASQConstants.FRAGMENT_ID, fragmentId).apply(extras)).setup().get()
        .also { AppRun.settle() }

    /**
     * The space after the token keeps one event's lines from matching a longer token that begins
     * with the same characters.
     */
    private fun adjustParams(token: String) = ShadowLog.getLogsForTag("AdjustLogEvent").map { it.msg }.filter { it.startsWith("event: $token ") }

    @Test
    fun viewingAProductIsHandedToAdjustAndFirebase() {
        // Only the sku is set on the product; the store code and currency the asserts expect rely
        // on the shopper set up in shopper().
        container(127) { putExtra(ASQConstants.PRODUCT_DATA, ASQProductsItem(sku = "TV-ROSE-50")) }
        val params = adjustParams("rt5u0q")
        assertTrue(params.toString(), params.contains("event: rt5u0q Key : sku  value: TV-ROSE-50"))
        assertTrue(params.toString(), params.contains("event: rt5u0q Key : store_code  value: kw"))
        assertTrue(params.toString(), params.contains("event: rt5u0q Key : currency  value: KWD"))
    }

    @Test
    fun eachEventCarriesItsParameters() {
        // Called without any screen; quantity 2 and price "12.5" must come back as text,
        // unchanged, in the logged lines.
        ASQAnalyticsUtils.addToCart(app, "TV-ROSE-50", null, "12.5", "KWD", 2)
        assertTrue(adjustParams("5a4fhj").containsAll(listOf("event: 5a4fhj Key : quantity  value: 2", "event: 5a4fhj Key : currency  value: KWD",
            "event: 5a4fhj Key : value  value: 12.5", "event: 5a4fhj Key : product_id  value: TV-ROSE-50", "event: 5a4fhj Key : content_type  value: product")))
        // With no saved email the login event still carries the email key, logged as the text
        // null.
        ASQPreference.saveUserEmail(app, null)
        ASQAnalyticsUtils.login(app)
        assertTrue(adjustParams("whgd1b").contains("event: whgd1b Key : email  value: null"))
        ASQAnalyticsUtils.searchProducts(app, "rose")
        // The same search text is expected under both search keys.
        assertTrue(adjustParams("r6ri5d").containsAll(listOf("event: r6ri5d Key : search_text  value: rose", "event: r6ri5d Key : search_string  value: rose")))
    }

    @Test
    fun authorisedTabbyPaymentIsRecordedByTheBackend() {
        ASQPreference.saveUserEmail(app, "test.user@shop.example")
        val checkout = container(ASQConstants.FRAGMENT_ID_SECURE_CHECK_OUT)
        // single() fails if the container shows no secure-checkout fragment or more than one.
        val fragment = AppRun.visibleFragments(checkout).filterIsInstance<ASQSecureCheckOutFragment>().single()
        val tabby = Moshi.Builder().build().adapter(ASQTabbyResponse::class.java)
            .fromJson("""{"id":"sess-1","status":"authorized","payment":{"id":"pay-1","status":"AUTHORIZED"}}""")
        // Delivers the Tabby result as if the payment screen returned OK; the backend record
        // asserted below comes from the fragment's handling of it.
        fragment.onActivityResult(ASQConstants.TABBY_PAYMENT_REQUEST, Activity.RESULT_OK, Intent().putExtra(ASQConstants.TABBY_DATA, tabby))
        AppRun.settle()
        // Records are read while holding ShopBackend's monitor; single fails unless exactly one
        // analytics record arrived.
        val record = synchronized(ShopBackend) { ShopBackend.state.records.single { it.get("kind")?.asString == "analytics" } }
        val body = record.getAsJsonObject("body")
        assertEquals("authorized", body.get("type").asString)
        assertEquals("pay-1", body.get("tabby_payment_id").asString)
        assertEquals("test.user@shop.example", body.get("email").asString)
        // The session id is checked by substring because it appears only somewhere inside the
        // additional_data text.
        assertTrue(body.get("additional_data").asString.contains("sess-1"))
    }
}
