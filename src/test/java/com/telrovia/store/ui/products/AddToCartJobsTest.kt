package com.telrovia.store.ui.products

import com.telrovia.store.AppRun
import com.telrovia.store.R
import com.telrovia.store.ui.cart.ASQCartFragment
import com.telrovia.store.ui.cart.CartRun
import com.telrovia.store.utils.ASQPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.backend.ShopBackend

/** J21 add to cart from details, J22 from a product list. */
@RunWith(RobolectricTestRunner::class)
class AddToCartJobsTest {

    @Test
    fun guestAddsFromDetailsIntoANewGuestCart() {
        val home = CartRun.start()
        val details = CartRun.details(home, "TV-ROSE-50")
        CartRun.click(details.window.decorView, R.id.button_add_to_cart)
        assertEquals(details.getString(R.string.product_added_to_cart), CartRun.toast())
        assertTrue(CartRun.dialog().isShowing)
        assertEquals(listOf("TV-ROSE-50" to 1), CartRun.skus(CartRun.guestQuote()))
    }

    @Test
    fun customerAddsFromDetailsAndA404ClearsTheSavedCart() {
        val home = CartRun.start(CartRun.EMAIL)
        val details = CartRun.details(home, "TV-ROSE-50")
        CartRun.click(details.window.decorView, R.id.button_add_to_cart)
        assertEquals(listOf("TV-ROSE-50" to 1), CartRun.skus(CartRun.customerQuote()))

        synchronized(ShopBackend) { CartRun.customerQuote()!!.active = false }
        CartRun.dialog().dismiss()
        CartRun.click(details.window.decorView, R.id.button_add_to_cart)
        assertNull(ASQPreference.getCartId(CartRun.context))
    }

    @Test
    fun configurableNeedsCapacityAndBottleType() {
        val home = CartRun.start()
        val musk = CartRun.details(home, "TV-MUSK-BLANC")
        CartRun.click(CartRun.row(musk, R.id.capacityList, 0), R.id.itemQuantity)
        CartRun.click(musk.window.decorView, R.id.button_add_to_cart)
        assertEquals(musk.getString(R.string.please_select_capacity), CartRun.toast())

        val oud = CartRun.details(home, "TV-OUD-ROYAL")
        CartRun.click(CartRun.row(oud, R.id.bottleTypeList, 0), R.id.itemQuantity)
        CartRun.click(oud.window.decorView, R.id.button_add_to_cart)
        assertEquals(oud.getString(R.string.please_select_bottle_type), CartRun.toast())
        assertNull(CartRun.guestQuote())
    }

    @Test
    fun addFromListThenGoToCartOpensTheCartTab() {
        val home = CartRun.start()
        val list = CartRun.menList(home)
        CartRun.click(CartRun.row(list, R.id.productsList, 0), R.id.addToCart)
        assertEquals(listOf("TV-CEDAR-100" to 1), CartRun.skus(CartRun.guestQuote()))
        CartRun.dialog().findViewById<android.view.View>(R.id.goToCart).performClick()
        assertTrue(list.isFinishing)
        CartRun.returnResult(list, home)
        assertTrue(AppRun.visibleFragments(home).any { it is ASQCartFragment })
    }
}
