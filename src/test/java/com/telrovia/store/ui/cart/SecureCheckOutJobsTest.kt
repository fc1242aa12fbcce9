/*
 * Runs the secure-checkout payment jobs end to end: cash on delivery with an OTP, a wrong OTP, a
 * declined card and an installment session that never finishes. Each test reaches the screen
 * through CheckoutRun.openSecureCheckout, picks a payment option and follows the activity the app
 * starts. It then hands that activity's result back with CheckoutRun.returnResult. Outcomes are
 * read from the stub backend's order statuses, the saved cart id, toasts and dialogs. The OTP
 * screen keeps the intent that started it as a tag on its decor view, so the result can later be
 * returned against the right request.
 */
package com.telrovia.store.ui.cart

import android.Manifest
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import com.telrovia.store.AppRun
import com.telrovia.store.R
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.ui.cart.CheckoutRun.click
import com.telrovia.store.ui.cart.CheckoutRun.view
import com.telrovia.store.ui.otp.ASQValidateOtpActivity
import com.telrovia.store.utils.ASQPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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

@RunWith(RobolectricTestRunner::class)
class SecureCheckOutJobsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The assertions expect a complete order at the start of every run, followed by at most one
     * order placed by the test.
     */
    private fun orderStatuses(): List<String?> =
        synchronized(ShopBackend) { ShopBackend.state.orders.values.map { it.json.get("status")?.asString } }

    /** Place order with cash on delivery: the OTP screen opens with the code sent to the mobile. */
    private fun Activity.placeCashOrder(): Activity {
        click(R.id.cashLayout)
        click(R.id.placeOrder)
        // Peeked rather than consumed, so AppRun.follow can still start it.
        val started = shadowOf(app).peekNextStartedActivity()
        assertEquals(ASQValidateOtpActivity::class.java.name, started.component!!.className)
        val otp = AppRun.follow(this)
        // The OTP screen opens with a four-character code already in its field.
        assertEquals(4, otp.view<EditText>(R.id.otpView).text.length)
        return otp.also { it.setTag(started) }
    }

    /**
     * The resource id serves as the tag key, which setTag with a key requires; startedFor reads it
     * back with the same key.
     */
    private fun Activity.setTag(started: android.content.Intent) { window.decorView.setTag(R.id.otpView, started) }

    private fun Activity.startedFor(): android.content.Intent = window.decorView.getTag(R.id.otpView) as android.content.Intent

    @Test
    fun j36CashOnDeliveryPlacesTheOrderClearsTheCartAndViewOrdersOpensOrders() {
        val secure = CheckoutRun.openSecureCheckout()
        assertTrue(AppRun.visibleFragments(secure).single() is ASQSecureCheckOutFragment)
        val otp = secure.placeCashOrder()
        otp.click(R.id.next)
        // A correct code finishes the OTP screen, and its result goes back to the secure checkout
        // under the intent that started it.
        assertTrue(otp.isFinishing)
        CheckoutRun.returnResult(secure, otp.startedFor(), otp)

        // The new order is pending and the saved cart id is cleared.
        assertEquals(listOf("complete", "pending"), orderStatuses())
        assertNull(ASQPreference.getCartId(app))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        dialog.findViewById<View>(R.id.viewOrders).performClick()
        AppRun.settle()
        assertTrue(secure.isFinishing)
        // View orders finishes the secure checkout with SHOW_MY_ORDER set in its result.
        assertTrue(shadowOf(secure).resultIntent.getBooleanExtra(ASQConstants.SHOW_MY_ORDER, false))
    }

    @Test
    fun j37WrongOtpKeepsTheScreenOpenWithTheServerMessage() {
        val otp = CheckoutRun.openSecureCheckout().placeCashOrder()
        otp.view<EditText>(R.id.otpView).setText("0000x")
        // The server rejects this code, its message appears as a toast, the OTP screen stays open
        // and no order is added.
        otp.click(R.id.next)
        assertEquals("Invalid OTP. Please try again.", ShadowToast.getTextOfLatestToast())
        assertFalse(otp.isFinishing)
        assertEquals(listOf("complete"), orderStatuses())
    }

    @Test
    fun j36CardPaymentIsDeclinedAndTheOrderStaysUnpaid() {
        val secure = CheckoutRun.openSecureCheckout()
        secure.click(R.id.cardLayout)
        secure.view<EditText>(R.id.cardHolderName).setText("Test User")
        secure.view<EditText>(R.id.cardNumber).setText("4242 4242 4242 4242")
        secure.view<EditText>(R.id.cardCvv).setText("123")
        secure.click(R.id.expiryLayout)
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Month 11 is December, because DatePicker months count from zero.
        picker.updateDate(2099, 11, 1)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppRun.settle()
        secure.click(R.id.placeOrder)

        // The latest toast serves as the failure message; the declined card leaves a new order in
        // pending_payment.
        assertEquals(ShadowToast.getTextOfLatestToast(), listOf("complete", "pending_payment"), orderStatuses())
        // No view-orders dialog is showing and the cart id stays saved, so the customer can try
        // again.
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing && it.findViewById<View>(R.id.viewOrders) != null })
        assertFalse(secure.isFinishing)
        assertNotNull(ASQPreference.getCartId(app))
    }

    @Test
    fun j38TabbySessionIsOpenedButNeverAuthorisedSoNoOrderIsPlaced() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val secure = CheckoutRun.openSecureCheckout()
        // Only the installment option is offered here, not the plain one.
        assertEquals(View.GONE, secure.view<View>(R.id.tabbyLayout).visibility)
        assertEquals(View.VISIBLE, secure.view<View>(R.id.tabbyInstallmentLayout).visibility)
        secure.click(R.id.tabbyInstallmentLayout)
        secure.click(R.id.placeOrder)
        val started = shadowOf(app).peekNextStartedActivity()
        assertEquals(ASQTabbyPaymentActivity::class.java.name, started.component!!.className)
        assertNotNull(started.getStringExtra(ASQConstants.TABBY_SESSION))
        val tabby = AppRun.follow(secure)
        // The page's JavaScript bridge is registered as "injection", and calling its close method
        // by reflection mimics the page closing the session.
        val bridge = shadowOf(tabby.findViewById<WebView>(R.id.webView)).getJavascriptInterface("injection")
        bridge.javaClass.getMethod("close").invoke(bridge)
        assertTrue(tabby.isFinishing)
        CheckoutRun.returnResult(secure, started, tabby)

        // Closing without authorising adds no order and leaves the secure checkout open.
        assertEquals(listOf("complete"), orderStatuses())
        assertFalse(secure.isFinishing)
    }
}
