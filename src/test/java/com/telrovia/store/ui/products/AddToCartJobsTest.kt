package com.telrovia.store.ui.products

import com.telrovia.store.AppRun
import com.telrovia.store.R
import com.telrovia.store.ui.cart.ASQCartFragment
import com.telrovia.store.ui.cart.CartRun
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J22 add to cart from a product list. */
@RunWith(RobolectricTestRunner::class)
class AddToCartJobsTest {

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
