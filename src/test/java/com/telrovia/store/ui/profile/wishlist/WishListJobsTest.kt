/*
 * Robolectric tests for the wishlist heart on product lists and details, and for the wishlist
 * screen, driven through the CartRun helpers. CartRun.wishlist reads the customer's wishlisted
 * product ids back from the backend, so each click is checked against server state, not only the
 * UI. The screen test seeds ShopBackend with two items and then checks the order of the rows, the
 * delete confirmation and the move to cart.
 */
package com.telrovia.store.ui.profile.wishlist

import android.view.View
import com.telrovia.store.AppRun
import com.telrovia.store.R
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.ui.cart.CartRun
import com.telrovia.store.utils.ASQPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.backend.ShopBackend
import stubs.backend.WishItem

/** J23 wishlist heart on a list and on details, J24 the wishlist screen. */
@RunWith(RobolectricTestRunner::class)
class WishListJobsTest {

    @Test
    fun customerAddsAndRemovesFromAList() {
        val home = CartRun.start(CartRun.EMAIL)
        val list = CartRun.menList(home)
        CartRun.click(CartRun.row(list, R.id.productsList, 0), R.id.addWishList)
        // Row 0 of the men's list is product 102, so one click adds it and a second click removes
        // it again.
        assertEquals(listOf(102), CartRun.wishlist())
        CartRun.click(CartRun.row(list, R.id.productsList, 0), R.id.addWishList)
        assertEquals(emptyList<Int>(), CartRun.wishlist())
    }

    @Test
    fun customerAddsAndRemovesFromDetails() {
        val home = CartRun.start(CartRun.EMAIL)
        // Opens the details screen via CartRun.open with 127, passing a product item that carries
        // only the SKU.
        val details = CartRun.open(home, 127) { putExtra("PRODUCT_DATA", ASQProductsItem(sku = "TV-MUSK-BLANC")) }
        CartRun.click(details.window.decorView, R.id.button_add_wishlist_custom_button)
        assertEquals(listOf(120), CartRun.wishlist())
        CartRun.click(details.window.decorView, R.id.button_add_wishlist_custom_button)
        assertEquals(emptyList<Int>(), CartRun.wishlist())
    }

    @Test
    fun guestGetsTheSignInGateAndIsNotLoggedOut() {
        val home = CartRun.start()
        // Saves a cart id before the list opens, so the checks below can show that a guest is not
        // logged out and is not sent to another activity.
        ASQPreference.saveCartId(CartRun.context, "kept")
        val list = CartRun.menList(home)
        assertNull(shadowOf(CartRun.context).peekNextStartedActivity())
        assertEquals("kept", ASQPreference.getCartId(CartRun.context))
        CartRun.click(CartRun.row(list, R.id.productsList, 0), R.id.addWishList)
        // A guest's heart click shows the sign-in dialog and writes nothing to the wishlist.
        assertNotNull(CartRun.dialog().findViewById<View>(R.id.sign_in))
        assertEquals(emptyList<Int>(), CartRun.wishlist())
    }

    @Test
    fun wishlistNewestFirstRemoveAfterConfirmAndMoveToCart() {
        val home = CartRun.start(CartRun.EMAIL)
        synchronized(ShopBackend) {
            // The second item has the later timestamp, so the screen lists it first, which is the
            // "Rose" row.
            ShopBackend.state.wishlist.add(WishItem(91, 1, 102, 1, 1, "2025-01-01 10:00:00"))
            ShopBackend.state.wishlist.add(WishItem(92, 1, 101, 1, 1, "2025-03-01 10:00:00"))
        }
        // Clears the saved cart id before the screen opens, so the later add to cart is checked
        // against the customer's quote.
        ASQPreference.saveCartId(CartRun.context, null)
        val screen = CartRun.open(home, 109) {}
        val first = CartRun.row(screen, R.id.wishList, 0)
        assertTrue(AppRun.shownTexts(first).any { it.contains("Rose") })

        CartRun.click(first, R.id.deleteWishList)
        // Before OK is pressed, both items are still on the server in insertion order.
        assertEquals(listOf(102, 101), CartRun.wishlist())
        CartRun.dialog().findViewById<View>(R.id.ok).performClick()
        AppRun.settle()
        assertEquals(listOf(102), CartRun.wishlist())
        assertEquals(screen.getString(R.string.product_removed_wishlist), CartRun.toast())

        CartRun.click(CartRun.row(screen, R.id.wishList, 0), R.id.wishListAddCart)
        assertEquals(screen.getString(R.string.product_added_to_cart), CartRun.toast())
        // The remaining row is product 102, which goes to the quote as TV-CEDAR-100 with quantity
        // 1.
        assertEquals(listOf("TV-CEDAR-100" to 1), CartRun.skus(CartRun.customerQuote()))
        CartRun.dialog().findViewById<View>(R.id.goToCart).performClick()
        assertTrue(screen.isFinishing)
    }
}
