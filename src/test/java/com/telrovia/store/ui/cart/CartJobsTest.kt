/*
 * Covers the cart tab inside ASQHomeActivity for both guests and customers: showing items and
 * totals, changing the quantity, removing an item, keeping row decorations while scrolling, and
 * the two ways checkout can start. Most tests add TV-CEDAR-100 from the Men list through the
 * products screen and then switch the bottom menu to the cart. Changes are checked against the
 * backend quotes through CartRun.guestQuote and CartRun.customerQuote as well as against the
 * views. Before each test, a private static click flag in ASQUtils is cleared by reflection.
 */
package com.telrovia.store.ui.cart

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.telrovia.store.AppRun
import com.telrovia.store.R
import com.telrovia.store.model.ASQCartItem
import com.telrovia.store.network.ASQRetrofitClient
import com.telrovia.store.network.request.cart.ASQAddToCartRequest
import com.telrovia.store.ui.home.ASQHomeActivity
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
        // hasClicked is static, so it is set with a null receiver; without clearing it, a tap
        // recorded by one test could block checkout taps in the next.
        ASQUtils::class.java.getDeclaredField("hasClicked").apply { isAccessible = true }.setBoolean(null, false)
    }

    /** Adds TV-CEDAR-100 (45.5) from the Men product list, then closes the list. */
    private fun addFromList(home: Activity) {
        val list = CartRun.menList(home)
        CartRun.click(CartRun.row(list, R.id.productsList, 0), R.id.addToCart)
        // The add-to-cart dialog is dismissed and the list is finished, so home is on top again
        // before the cart tab is used.
        CartRun.dialog().dismiss()
        list.finish()
        AppRun.settle()
    }

    private fun cartTab(home: Activity): Activity {
        // Selecting the menu item is what shows the cart fragment.
        home.findViewById<BottomNavigationView>(R.id.bottomMenu).selectedItemId = R.id.cart
        AppRun.settle()
        return home
    }

    private fun text(home: Activity, id: Int) = home.findViewById<TextView>(id).text.toString()

    @Test
    fun guestCartShowsItemsTotalCurrency() {
        val home = CartRun.start()
        addFromList(home)
        cartTab(home)
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.cartLayout).visibility)
        assertEquals(1, home.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.cartListView).adapter!!.itemCount)
        // One TV-CEDAR-100 at 45.5.
        assertTrue(text(home, R.id.totalPrice).startsWith("45.5"))
        assertEquals("KWD", text(home, R.id.priceCurrency))
    }

    @Test
    fun quantityChangesButNeverBelowOne() {
        val home = CartRun.start()
        addFromList(home)
        cartTab(home)
        CartRun.click(CartRun.row(home, R.id.cartListView, 0), R.id.incrementQuantity)
        assertEquals(listOf("TV-CEDAR-100" to 2), CartRun.skus(CartRun.guestQuote()))
        // Two units at 45.5 make 91.
        assertTrue(text(home, R.id.totalPrice).startsWith("91"))
        CartRun.click(CartRun.row(home, R.id.cartListView, 0), R.id.decrementQuantity)
        // Two decrements from 2 leave the quantity at 1, not 0, so the item stays in the cart.
        CartRun.click(CartRun.row(home, R.id.cartListView, 0), R.id.decrementQuantity)
        assertEquals(listOf("TV-CEDAR-100" to 1), CartRun.skus(CartRun.guestQuote()))
        assertTrue(text(home, R.id.totalPrice).startsWith("45.5"))
    }

    @Test
    fun removeAfterConfirmShowsTheEmptyState() {
        val home = CartRun.start(CartRun.EMAIL)
        addFromList(home)
        cartTab(home)
        CartRun.click(CartRun.row(home, R.id.cartListView, 0), R.id.dialog_close)
        // The row's close button only asks for confirmation; the item is still in the quote until
        // ok is pressed.
        assertEquals(1, CartRun.skus(CartRun.customerQuote()).size)
        CartRun.dialog().findViewById<View>(R.id.ok).performClick()
        AppRun.settle()
        assertEquals(0, CartRun.skus(CartRun.customerQuote()).size)
        assertEquals(home.getString(R.string.product_removed_successfully), CartRun.toast())
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.noCart).visibility)
    }

    @Test
    fun scrolledRowsKeepOneSpacingAndARefreshOfTheCartEmptiedElsewhereZeroesTheBadge() {
        val home = CartRun.start(CartRun.EMAIL)
        // Fills a customer cart directly through the API with six products, bypassing the product
        // screens.
        val api = ASQRetrofitClient.create(CartRun.context, true)
        val quoteId = api.createCart().blockingFirst().toString()
        for (sku in listOf("TV-ROSE-50", "TV-CEDAR-100", "TV-AMBER-LOTION", "TV-GIFT-SET", "TV-MUSK-BLANC-30", "TV-MUSK-BLANC-100")) {
            api.addToCart(ASQAddToCartRequest(ASQCartItem().apply { this.sku = sku; qty = 1; quote_id = quoteId })).blockingFirst()
        }
        cartTab(home)
        val rowHeight = CartRun.row(home, R.id.cartListView, 0).height
        val list = home.findViewById<RecyclerView>(R.id.cartListView)
        // The list is sized to exactly one row, so each scrollBy of one row height moves one row
        // out and rebinds it to the next.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(rowHeight, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, rowHeight)
        // Rows scrolled out are rebound to the rows scrolled in; each keeps one spacing decoration.
        val decorations = (1..5).flatMap {
            list.scrollBy(0, rowHeight)
            (0 until list.childCount).map { list.getChildAt(it).findViewById<RecyclerView>(R.id.itemUnitList).itemDecorationCount }
        }
        // Across five scrolls, every bound row holds exactly one decoration on its inner unit
        // list.
        assertEquals(setOf(1), decorations.toSet())

        // Empties the cart behind the screen's back, then refreshes the fragment; both the empty
        // state and a zero cartCount, read by reflection, must follow.
        api.getCart().blockingFirst().items!!.forEach { api.deleteCartItem(it.item_id!!).blockingFirst() }
        AppRun.visibleFragments(home).filterIsInstance<ASQCartFragment>().single().onRefresh()
        AppRun.settle()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.noCart).visibility)
        assertEquals(0, ASQHomeActivity::class.java.getDeclaredField("cartCount").apply { isAccessible = true }.get(home))
    }

    @Test
    fun guestCheckoutSignsInAndMergesTheGuestCart() {
        val home = CartRun.start()
        addFromList(home)
        cartTab(home)
        // A guest tapping checkout gets a dialog whose sign-in button opens the login screen.
        CartRun.click(home.window.decorView, R.id.layoutSecureCheckout)
        CartRun.dialog().findViewById<View>(R.id.sign_in).performClick()
        val login = AppRun.follow(home)
        assertTrue(login is ASQLoginActivity)
        CartRun.login(login)
        AppRun.settle()
        // After login the guest's item is in the customer quote at quantity 1.
        assertEquals(listOf("TV-CEDAR-100" to 1), CartRun.skus(CartRun.customerQuote()))
        CartRun.returnResult(login, home)
        assertTrue(text(home, R.id.totalPrice).startsWith("45.5"))
    }

    @Test
    fun customerCheckoutOpensTheCheckoutScreen() {
        val home = CartRun.start(CartRun.EMAIL)
        addFromList(home)
        cartTab(home)
        CartRun.click(home.window.decorView, R.id.layoutSecureCheckout)
        // A customer tapping checkout starts the checkout container for a result, with the cart
        // attached as CART_DATA.
        val next = shadowOf(home).peekNextStartedActivityForResult()
        assertEquals(1003, next.requestCode)
        assertEquals(112, next.intent.getIntExtra("FRAGMENT_ID", 0))
        assertNotNull(next.intent.getSerializableExtra("CART_DATA"))
    }
}
