package com.telrovia.store.ui.cart

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.telrovia.store.AppRun
import com.telrovia.store.R
import com.telrovia.store.ui.category.ASQCategoryFragment
import com.telrovia.store.ui.login.ASQLoginActivity
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J25 the cart tab, J26 quantity, J27 remove, J28 start checkout. */
@RunWith(RobolectricTestRunner::class)
class CartJobsTest {

    /** Checkout taps are debounced on a static clock reading; each test's clock starts anew. */
    @Before
    fun freshDebounce() {
        ASQUtils::class.java.getDeclaredField("hasClicked").apply { isAccessible = true }.setBoolean(null, false)
    }

    private fun addFromDetails(home: Activity, vararg skus: String) = skus.forEach {
        val details = CartRun.details(home, it)
        CartRun.click(details.window.decorView, R.id.button_add_to_cart)
        CartRun.dialog().dismiss()
        details.finish()
    }

    private fun cartTab(home: Activity): Activity {
        home.findViewById<BottomNavigationView>(R.id.bottomMenu).selectedItemId = R.id.cart
        AppRun.settle()
        return home
    }

    private fun text(home: Activity, id: Int) = home.findViewById<TextView>(id).text.toString()

    @Test
    fun guestCartShowsItemsTotalCurrency() {
        val home = CartRun.start()
        addFromDetails(home, "TV-ROSE-50", "TV-CEDAR-100")
        cartTab(home)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.cartLayout).visibility)
        assertEquals(2, home.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.cartListView).adapter!!.itemCount)
        assertEquals("71.500", text(home, R.id.totalPrice))
        assertEquals("KWD", text(home, R.id.priceCurrency))
    }

    @Test
    fun customerCartAndEmptyState() {
        val home = cartTab(CartRun.start(CartRun.EMAIL))
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.noCart).visibility)
        CartRun.click(home.window.decorView, R.id.btn_explore)
        assertTrue(AppRun.visibleFragments(home).any { it is ASQCategoryFragment })

        addFromDetails(home, "TV-ROSE-50")
        cartTab(home)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.cartLayout).visibility)
        assertEquals("26.000", text(home, R.id.totalPrice))
        assertNotNull(ASQPreference.getCartId(CartRun.context))
    }

    @Test
    fun quantityChangesButNeverBelowOne() {
        val home = CartRun.start()
        addFromDetails(home, "TV-ROSE-50")
        cartTab(home)
        CartRun.click(CartRun.row(home, R.id.cartListView, 0), R.id.incrementQuantity)
        assertEquals(listOf("TV-ROSE-50" to 2), CartRun.skus(CartRun.guestQuote()))
        assertEquals("52.000", text(home, R.id.totalPrice))
        CartRun.click(CartRun.row(home, R.id.cartListView, 0), R.id.decrementQuantity)
        CartRun.click(CartRun.row(home, R.id.cartListView, 0), R.id.decrementQuantity)
        assertEquals(listOf("TV-ROSE-50" to 1), CartRun.skus(CartRun.guestQuote()))
        assertEquals("26.000", text(home, R.id.totalPrice))
    }

    @Test
    fun removeAfterConfirmShowsTheEmptyState() {
        val home = CartRun.start(CartRun.EMAIL)
        addFromDetails(home, "TV-ROSE-50")
        cartTab(home)
        CartRun.click(CartRun.row(home, R.id.cartListView, 0), R.id.dialog_close)
        assertEquals(1, CartRun.skus(CartRun.customerQuote()).size)
        CartRun.dialog().findViewById<View>(R.id.ok).performClick()
        AppRun.settle()
        assertEquals(0, CartRun.skus(CartRun.customerQuote()).size)
        assertEquals(home.getString(R.string.product_removed_successfully), CartRun.toast())
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.noCart).visibility)
    }

    @Test
    fun guestCheckoutSignsInAndMergesTheGuestCart() {
        val home = CartRun.start()
        addFromDetails(home, "TV-ROSE-50")
        cartTab(home)
        CartRun.click(home.window.decorView, R.id.layoutSecureCheckout)
        CartRun.dialog().findViewById<View>(R.id.sign_in).performClick()
        val login = AppRun.follow(home)
        assertTrue(login is ASQLoginActivity)
        CartRun.login(login)
        AppRun.settle()
        assertEquals(listOf("TV-ROSE-50" to 1), CartRun.skus(CartRun.customerQuote()))
        CartRun.returnResult(login, home)
        assertEquals("26.000", text(home, R.id.totalPrice))
    }

    @Test
    fun customerCheckoutOpensTheCheckoutScreen() {
        val home = CartRun.start(CartRun.EMAIL)
        addFromDetails(home, "TV-ROSE-50")
        cartTab(home)
        CartRun.click(home.window.decorView, R.id.layoutSecureCheckout)
        val next = shadowOf(home).peekNextStartedActivityForResult()
        assertEquals(1003, next.requestCode)
        assertEquals(112, next.intent.getIntExtra("FRAGMENT_ID", 0))
        assertNotNull(next.intent.getSerializableExtra("CART_DATA"))
    }
}
