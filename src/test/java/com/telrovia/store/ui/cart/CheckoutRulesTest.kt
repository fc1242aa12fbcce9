/*
 * Feeds hand-written cart totals straight into the checkout fragment and checks which panels and
 * amounts it shows. It then drives coupon, gift card and shipping actions against the stub
 * backend. Each test opens a fresh checkout through CheckoutRun, which signs in and fills a cart
 * first. The first test skips the network by calling processState with a parsed
 * ASQCartTotalResponse. The others set a backend seed flag or field text, then read toasts,
 * dialogs and started activities.
 */
package com.telrovia.store.ui.cart

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import com.google.gson.Gson
import com.telrovia.store.AppRun
import com.telrovia.store.R
import com.telrovia.store.network.response.cart.ASQCartTotalResponse
import com.telrovia.store.ui.cart.CheckoutRun.chooseFirstShippingMethod
import com.telrovia.store.ui.cart.CheckoutRun.click
import com.telrovia.store.ui.cart.CheckoutRun.text
import com.telrovia.store.ui.cart.CheckoutRun.view
import com.telrovia.store.ui.cart.mvi.ASQCartState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.ShopBackend

/** The rules the checkout jobs rest on: total segments, coupon and gift card answers, checkout checks. */
@RunWith(RobolectricTestRunner::class)
class CheckoutRulesTest {

    /**
     * Builds the response as if it came from the API, so processState can be called without a
     * network round trip.
     */
    private fun totals(json: String) = Gson().fromJson(json, ASQCartTotalResponse::class.java)

    @Test
    fun totalSegmentsDecideWhatTheCheckoutShows() {
        val checkout = CheckoutRun.openCheckout()
        val fragment = AppRun.visibleFragments(checkout).single() as ASQCartCheckOutFragment
        // Worked case: the discount of -15 is shown as KWD 15.000, with three decimals and no
        // sign. The gift card segment carries a JSON string of two cards, A-1 for 10 and B-2 for
        // 20. The customerbalance of -20 becomes store credit of 20.000, and the balance reports
        // 200 points worth 2.0.
        fragment.processState(ASQCartState.GetCartTotal(totals("""{"base_grand_total":50.5,"quote_currency_code":"KWD",
            "extension_attributes":{"reward_points_balance":200,"reward_currency_amount":2.0},
            "total_segments":[{"code":"discount","title":"Discount (WELCOME10)","value":-15.0},
            {"code":"giftcardaccount","value":-30.0,"extension_attributes":{"gift_cards":"[{\"i\":1,\"c\":\"A-1\",\"a\":10,\"ba\":10},{\"i\":2,\"c\":\"B-2\",\"a\":20,\"ba\":20}]"}},
            {"code":"customerbalance","value":-20.0},{"code":"grand_total","value":50.5}]}""")))
        assertEquals("KWD 15.000", checkout.text(R.id.appliedCouponAmount))
        assertEquals(View.GONE, checkout.view<View>(R.id.couponContainer).visibility)
        // The Remove buttons are filtered out, leaving code and amount pairs in card order.
        assertEquals(listOf("A-1", "KWD 10.000", "B-2", "KWD 20.000"), AppRun.shownTexts(checkout.view<LinearLayout>(R.id.appliedGiftCardLayout)).filter { it != "Remove" })
        assertEquals("Store credit applied: KWD 20.000", checkout.text(R.id.storeCreditCount))
        assertEquals("200 reward points applied", checkout.text(R.id.rewardPointCount))
        // The reward amount keeps the raw 2.0 instead of the three-decimal form the other amounts
        // use.
        assertEquals("KWD 2.0", checkout.text(R.id.rewardPoints))
        assertEquals("KWD 50.500", checkout.text(R.id.totalPrice))

        // Only a zero store-credit segment now, so the coupon field returns, the gift card list
        // hides, the apply-credit button shows and the reward panel hides.
        fragment.processState(ASQCartState.GetCartTotal(totals("""{"total_segments":[{"code":"customerbalance","value":0.0}]}""")))
        assertEquals(View.VISIBLE, checkout.view<View>(R.id.couponContainer).visibility)
        assertEquals(View.GONE, checkout.view<View>(R.id.appliedGiftCardLayout).visibility)
        assertEquals(View.VISIBLE, checkout.view<View>(R.id.applyStoreCredits).visibility)
        assertEquals(View.GONE, checkout.view<View>(R.id.rewardPointContainer).visibility)
    }

    @Test
    fun rejectedCouponAndGiftCardLeaveTheFieldsAndEmptyOnesSendNothing() {
        val checkout = CheckoutRun.openCheckout()
        // With both fields still empty, the apply buttons send nothing, so no toast appears.
        checkout.click(R.id.applyCouponCode)
        checkout.click(R.id.applyGiftCardCoupon)
        assertNull(ShadowToast.getTextOfLatestToast())

        checkout.view<EditText>(R.id.couponCode).setText("NOPE")
        checkout.click(R.id.applyCouponCode)
        // The server's rejection text is shown as it is, and the applied-coupon panel stays
        // hidden.
        assertEquals("The coupon code isn't valid. Verify the code and try again.", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, checkout.view<View>(R.id.appliedCouponContainer).visibility)

        checkout.view<EditText>(R.id.giftCardCoupon).setText("GIFT-XX-0000")
        checkout.click(R.id.applyGiftCardCoupon)
        // A rejected gift card leaves the applied list hidden.
        assertEquals(View.GONE, checkout.view<View>(R.id.appliedGiftCardLayout).visibility)
    }

    @Test
    fun serviceOfflineStopsExpressAndPickupButNotHomeDelivery() {
        CheckoutRun.signedInWithCart().let { items ->
            synchronized(ShopBackend) { ShopBackend.state.seed.addProperty("system_online", false) }
            val checkout = CheckoutRun.openCheckout(items)
            // Express delivery is refused straight away with a dialog.
            checkout.click(R.id.homeDeliveryExpress)
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            ShadowDialog.getLatestDialog().dismiss()

            // Store pickup, even with a shipping method chosen, is stopped at secure checkout by a
            // dialog, and no activity is started.
            checkout.chooseFirstShippingMethod()
            checkout.click(R.id.storePickUp)
            checkout.click(R.id.secureCheckout)
            assertTrue(ShadowDialog.getLatestDialog().isShowing)
            assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)

            ShadowDialog.getLatestDialog().dismiss()
            checkout.click(R.id.homeDelivery)
            checkout.click(R.id.secureCheckout)
            // Home delivery goes through and starts container screen 114.
            assertEquals(114, shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity.getIntExtra("FRAGMENT_ID", 0))
        }
    }
}
