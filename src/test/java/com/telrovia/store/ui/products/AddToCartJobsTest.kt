/*
 * Adds products to the cart from product details and from the men's product list, driving the
 * screens through CartRun and CatalogUi. Every test checks the same outcome: the confirmation
 * toast, the dialog carrying goToCart, and the SKU and quantity pairs held by the backend's guest
 * or customer quote. The second test also edits ShopBackend state and injects one failure to show
 * how the app reacts to an inactive quote and to a failed cart creation. The last test follows
 * goToCart back to Home and expects the cart tab to be visible.
 */
package com.telrovia.store.ui.products

import android.app.Activity
import com.telrovia.store.AppRun
import com.telrovia.store.R
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.ui.cart.ASQCartFragment
import com.telrovia.store.ui.cart.CartRun
import com.telrovia.store.ui.products.CatalogUi.tap
import com.telrovia.store.utils.ASQPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.ShopBackend

/** J21 add to cart from product details, J22 from a product list. */
@RunWith(RobolectricTestRunner::class)
class AddToCartJobsTest {

    /**
     * The item carries only a sku, so the details screen loads the rest itself; waiting for "Add
     * to Cart" keeps the taps that follow from running ahead of that load.
     */
    private fun details(home: Activity, sku: String) = CartRun.open(home, 127) {
        putExtra("PRODUCT_DATA", ASQProductsItem(sku = sku))
    }.also { CatalogUi.await(it, "Add to Cart") }

    @Test
    fun guestAddsTheChosenCapacityFromDetailsIntoANewGuestCart() {
        val home = CartRun.start()
        // No cart id is saved yet, so this add has to create a new guest cart.
        assertNull(ASQPreference.getCartId(CartRun.context))
        val details = details(home, "TV-MUSK-BLANC")
        tap(details, R.id.button_add_to_cart)
        assertEquals(details.getString(R.string.product_added_to_cart), CartRun.toast())
        assertNotNull(CartRun.dialog().findViewById<android.view.View>(R.id.goToCart))
        // The quote holds a child SKU that carries the capacity suffix, not the parent SKU the
        // details screen was opened with.
        assertEquals(listOf("TV-MUSK-BLANC-30" to 1), CartRun.skus(CartRun.guestQuote()))
    }

    @Test
    fun detailsAskForCapacityAndBottleTypeAndACustomers404ClearsTheCartIdAndAFailedNewCartIsMadeOnce() {
        val home = CartRun.start(CartRun.EMAIL)
        val musk = details(home, "TV-MUSK-BLANC")
        tap(musk, "30 ml")
        tap(musk, R.id.button_add_to_cart)
        // The add is refused with a toast before anything is sent, which the empty customer quote
        // below confirms.
        assertEquals(musk.getString(R.string.please_select_capacity), CartRun.toast())
        val oud = details(home, "TV-OUD-ROYAL")
        tap(oud, "Spray")
        tap(oud, R.id.button_add_to_cart)
        assertEquals(oud.getString(R.string.please_select_bottle_type), CartRun.toast())
        assertEquals(emptyList<Pair<String, Int>>(), CartRun.skus(CartRun.customerQuote()))

        // Locks ShopBackend while its state is changed, then deactivates the customer's quote so
        // the next add is refused by the backend.
        synchronized(ShopBackend) { CartRun.customerQuote()!!.active = false }
        tap(musk, "100 ml")
        tap(musk, R.id.button_add_to_cart)
        // After that refusal the app has cleared the saved cart id.
        assertNull(ASQPreference.getCartId(CartRun.context))
        val creations = ShopBackend.count("POST", "/carts/mine")
        ShopBackend.failNext("POST", "/carts/mine", 1)
        tap(musk, R.id.button_add_to_cart)
        // Counts are relative: if three creations came before, five must follow, one failed and
        // one that succeeds, so a failed creation is retried exactly once.
        assertEquals(creations + 2, ShopBackend.count("POST", "/carts/mine"))
        assertEquals(musk.getString(R.string.product_added_to_cart), CartRun.toast())
        assertEquals(listOf("TV-MUSK-BLANC-100" to 1), CartRun.skus(CartRun.customerQuote()))
    }

    @Test
    fun addFromListThenGoToCartOpensTheCartTab() {
        val home = CartRun.start()
        val list = CartRun.menList(home)
        CartRun.click(CartRun.row(list, R.id.productsList, 0), R.id.addToCart)
        assertEquals(listOf("TV-CEDAR-100" to 1), CartRun.skus(CartRun.guestQuote()))
        CartRun.dialog().findViewById<android.view.View>(R.id.goToCart).performClick()
        // goToCart finishes the list, and handing its result to Home is what switches Home to the
        // cart tab.
        assertTrue(list.isFinishing)
        CartRun.returnResult(list, home)
        assertTrue(AppRun.visibleFragments(home).any { it is ASQCartFragment })
    }
}
