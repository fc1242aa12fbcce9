/*
 * Drives the checkout screen that CheckoutRun.openCheckout prepares, covering addresses, shipping
 * choice, delivery slots, coupon, gift card, reward points, store credit and gift messages. The
 * screens are tapped through the CheckoutRun helpers, and the results are read back from the
 * views, the toasts, the started intents and the ShopBackend state. Some steps leave the checkout
 * for another screen, the address book or the gift-message screen, and come back through
 * AppRun.follow and CheckoutRun.returnResult.
 */
package com.telrovia.store.ui.cart

import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.AppRun
import com.telrovia.store.R
import com.telrovia.store.ui.cart.CheckoutRun.chooseFirstShippingMethod
import com.telrovia.store.ui.cart.CheckoutRun.click
import com.telrovia.store.ui.cart.CheckoutRun.text
import com.telrovia.store.ui.cart.CheckoutRun.view
import com.telrovia.store.dialogs.ASQProgressDialog
import com.telrovia.store.ui.common.ASQContainerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.ShopBackend

@RunWith(RobolectricTestRunner::class)
class CartCheckOutJobsTest {

    @Test
    fun j29DefaultAddressesAreSetOnTheCartAndChangedFromTheAddressBook() {
        val checkout = CheckoutRun.openCheckout()
        // The default addresses come already set on the cart, so both address lines show Kuwait
        // City without any user action.
        assertTrue(checkout.text(R.id.shippingAddress), checkout.text(R.id.shippingAddress).contains("Kuwait City"))
        assertTrue(checkout.text(R.id.billingAddress).contains("Kuwait City"))
        assertEquals("Change", checkout.text(R.id.addNewAddress))

        checkout.click(R.id.addNewAddressBilling)
        // Only peeks, so the intent stays queued for AppRun.follow below.
        val started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
        assertEquals(107, started.getIntExtra("FRAGMENT_ID", 0))
        val book = AppRun.follow(checkout) as ASQContainerActivity
        // Tapping the first address chooses it and finishes the address book, whose result is then
        // handed back to checkout.
        CheckoutRun.laidOut(book.view(R.id.addressListView)).getChildAt(0).performClick()
        assertTrue(book.isFinishing)
        CheckoutRun.returnResult(checkout, started, book)
        assertTrue(checkout.text(R.id.billingAddress).contains("Kuwait City"))
    }

    @Test
    fun j30ChoosingAShippingMethodSavesShippingInformationAndOpensSecureCheckout() {
        val checkout = CheckoutRun.openCheckout()
        checkout.click(R.id.secureCheckout)
        // Secure checkout is refused with a toast until a shipping method is chosen.
        assertEquals("Please select a shipping method.", ShadowToast.getTextOfLatestToast())

        checkout.click(R.id.homeDeliveryExpress)
        assertEquals(View.VISIBLE, checkout.view<LinearLayout>(R.id.llDeliveryTime).visibility)
        // Choosing express delivery opens no dialog other than a progress dialog.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it !is ASQProgressDialog })
        checkout.click(R.id.storePickUp)
        assertEquals(View.VISIBLE, checkout.view<LinearLayout>(R.id.llSelectStore).visibility)
        checkout.click(R.id.homeDelivery)

        // Picking the first method sets shipping to KWD 0.000 before the coupon changes the total.
        checkout.chooseFirstShippingMethod()
        assertEquals("KWD 0.000", checkout.text(R.id.shipping))
        checkout.view<EditText>(R.id.couponCode).setText("WELCOME10")
        checkout.click(R.id.applyCouponCode)
        // The total after the coupon is kept, then looked for among the rows of the
        // secure-checkout summary.
        val total = checkout.text(R.id.totalAmount)
        assertTrue(total, total.startsWith("KWD"))
        checkout.click(R.id.secureCheckout)
        val started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()
        // Secure checkout is started with the shipping information attached as an extra.
        assertEquals(114, started.getIntExtra("FRAGMENT_ID", 0))
        assertTrue(started.hasExtra("SHIPPING_INFO"))
        val secure = AppRun.follow(checkout)
        assertTrue(AppRun.shownTexts(CheckoutRun.laidOut(secure.view(R.id.summaryList))).contains(total))
    }

    @Test
    fun j30ExpressDeliveryHighlightsOnlyTheLastTappedTimeSlot() {
        val checkout = CheckoutRun.openCheckout()
        checkout.click(R.id.homeDeliveryExpress)
        val days = checkout.view<RecyclerView>(R.id.rvDeliveryTime)
        // Lays out the day list and then the time grid of one day, so children exist to tap and
        // read.
        fun slots(day: Int) = CheckoutRun.laidOut(CheckoutRun.laidOut(days).findViewHolderForAdapterPosition(day)!!.itemView.findViewById(R.id.gridTime))
        // Each tap redraws the day row it clears, so rows are rebound to other days as the user goes on.
        for ((day, slot) in listOf(0 to 0, 1 to 1, 2 to 2, 1 to 3, 2 to 4)) {
            // Taps run day 0 slot 0, day 1 slot 1, day 2 slot 2, day 1 slot 3, then day 2 slot 4.
            slots(day).getChildAt(slot).findViewById<View>(R.id.btTime).performClick()
            AppRun.settle()
        }
        val selected = (0..2).flatMap { day ->
            val grid = slots(day)
            (0 until grid.childCount).filter { grid.getChildAt(it).findViewById<View>(R.id.btTime).isSelected }.map { day to it }
        }
        // Of the five taps, only the last one, day 2 slot 4, stays selected across all three days.
        assertEquals(listOf(2 to 4), selected)
    }

    @Test
    fun j31CouponIsAppliedAndRemoved() {
        val checkout = CheckoutRun.openCheckout()
        checkout.view<EditText>(R.id.couponCode).setText("WELCOME10")
        checkout.click(R.id.applyCouponCode)
        assertEquals("Discount (WELCOME10)", checkout.text(R.id.appliedCoupon))
        // The discount amount is the one the backend returns for this cart.
        assertEquals("KWD 7.150", checkout.text(R.id.appliedCouponAmount))
        checkout.click(R.id.removeCoupon)
        // Removal waits for the confirm dialog's ok button.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok).performClick()
        AppRun.settle()
        assertEquals(View.VISIBLE, checkout.view<View>(R.id.couponContainer).visibility)
        assertEquals(View.GONE, checkout.view<View>(R.id.appliedCouponContainer).visibility)
    }

    @Test
    fun j32GiftCardIsAppliedAndRemoved() {
        val checkout = CheckoutRun.openCheckout()
        checkout.view<EditText>(R.id.giftCardCoupon).setText("GIFT-KW-0001")
        // The first try fails on the server; the one retry applies the card.
        ShopBackend.failNext("POST", "carts/mine/giftCards")
        checkout.click(R.id.applyGiftCardCoupon)
        // The count includes both the failed request and the retry.
        assertEquals(2, ShopBackend.count("POST", "carts/mine/giftCards"))
        val applied = checkout.view<LinearLayout>(R.id.appliedGiftCardLayout)
        assertEquals(1, applied.childCount)
        // Only the first two texts of the applied row are checked, the card code and then its
        // amount.
        assertEquals(listOf("GIFT-KW-0001", "KWD 25.000"), AppRun.shownTexts(applied).take(2))
        applied.getChildAt(0).findViewById<View>(R.id.removeGiftCoupon).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.ok).performClick()
        AppRun.settle()
        assertEquals(View.GONE, applied.visibility)
    }

    @Test
    fun j33RewardPointsAreApplied() {
        val checkout = CheckoutRun.openCheckout()
        assertEquals("500 reward points available", checkout.text(R.id.rewardPointCount))
        checkout.click(R.id.applyRewardPoints)
        // The available count still starts with 500 after applying.
        assertTrue(checkout.text(R.id.rewardPointCount), checkout.text(R.id.rewardPointCount).startsWith("500 "))
        // Once the points are applied, the apply button is hidden.
        assertFalse(checkout.view<View>(R.id.applyRewardPoints).isShown)
    }

    @Test
    fun j34StoreCreditIsApplied() {
        val checkout = CheckoutRun.openCheckout()
        checkout.click(R.id.applyStoreCredits)
        assertTrue(checkout.text(R.id.storeCreditCount), checkout.text(R.id.storeCreditCount).contains("KWD 20.000"))
        // The apply button is gone once the credit is used.
        assertEquals(View.GONE, checkout.view<View>(R.id.applyStoreCredits).visibility)
        
    }

    @Test
    fun j35GiftMessageIsSavedOnTheItemOfItsRow() {
        val checkout = CheckoutRun.openCheckout()
        CheckoutRun.laidOut(checkout.view(R.id.checkoutItemList)).getChildAt(0).findViewById<View>(R.id.itemGift).performClick()
        val gift = AppRun.follow(checkout)
        assertTrue(AppRun.visibleFragments(gift).single() is ASQAddGiftMessageFragment)
        // Reads each quote item's sku and gift message under the ShopBackend lock, so the read
        // does not interleave with code holding the same lock.
        val messages = { synchronized(ShopBackend) { CartRun.customerQuote()!!.items.map { it.product.sku to it.giftMessage?.toString() } } }

        gift.click(R.id.saveGiftMessage)
        assertEquals("Please enter your message.", ShadowToast.getTextOfLatestToast())
        // An empty message is refused: no item gets a message and the gift screen stays open.
        assertEquals(listOf("TV-ROSE-50" to null, "TV-CEDAR-100" to null), messages())
        assertFalse(gift.isFinishing)

        gift.view<EditText>(R.id.giftMessage).setText("Happy birthday!")
        gift.click(R.id.saveGiftMessage)
        assertEquals("Your gift message has been saved.", ShadowToast.getTextOfLatestToast())
        // Only the first row's item, TV-ROSE-50, gets the message, stored with sender and
        // recipient taken from the customer's name.
        assertEquals(listOf("TV-ROSE-50" to """{"sender":"Test User","recipient":"Test User","message":"Happy birthday!"}""", "TV-CEDAR-100" to null), messages())
        assertTrue(gift.isFinishing)
    }
}
