/*
 * Walks a guest through home, its banner pager, the categories tab, sub-categories and the brands
 * list on a fixed 360 by 1000 dp screen. It checks which fragment each tap opens and which names
 * that screen shows. CatalogUi starts the guest session, taps views, follows started activities
 * and waits for texts to appear. ShopBackend counts chosen calls and makes some of them fail.
 * Banner taps go through shownBanner because ViewPager keeps neighbouring pages as children too.
 */
package com.telrovia.store.ui.home

import android.view.View
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager.widget.ViewPager
import com.telrovia.store.AppRun
import com.telrovia.store.R
import com.telrovia.store.model.ASQCategoryItem
import com.telrovia.store.ui.cart.CartRun
import com.telrovia.store.ui.category.ASQBrandFragment
import com.telrovia.store.ui.category.ASQCategoryFragment
import com.telrovia.store.ui.category.ASQSubCategoryFragment
import com.telrovia.store.ui.products.ASQProductDetailsFragment
import com.telrovia.store.ui.products.ASQProductsFragment
import com.telrovia.store.ui.products.CatalogUi
import com.telrovia.store.ui.products.CatalogUi.tap
import com.telrovia.store.ui.products.CatalogUi.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.backend.ShopBackend

/** J10–J14: home, its banners, the categories tab, sub-categories and all brands, as a guest of store kw. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class BrowseJobsTest {

    /**
     * The explicit type arguments turn the visible fragments into their classes, so contains
     * checks compare exact classes.
     */
    private fun fragmentOf(activity: android.app.Activity) = AppRun.visibleFragments(activity).map<androidx.fragment.app.Fragment, Class<*>> { it.javaClass }

    /** The banner page the pager shows. */
    private fun shownBanner(pager: ViewPager): View =
        (0 until pager.childCount).map { pager.getChildAt(it) }.first { it.left == pager.scrollX }.findViewById(R.id.banner_image)

    @Test
    fun homeShowsBannersRowsBrandsAndCartBadge() {
        val home = CatalogUi.guestAtHome()
        assertEquals(ASQHomeActivity::class.java, home.javaClass)
        // The result is used as the full list of shown texts, so later assertions can also check
        // what is absent.
        val shown = CatalogUi.await(home, "Women", "Signature", "Maison Alba")
        assertTrue(shown.toString(), shown.containsAll(listOf("Women", "Men", "Unisex", "Gift Sets", "Signature", "Oud Collection", "Body Care")))
        assertTrue(shown.containsAll(listOf("Cedar & Co", "Dar Al Oud", "Maison Alba", "Kuwait")))
        // Sub-category names stay off home.
        assertFalse(shown.contains("Eau de Parfum"))
        assertEquals(3, home.findViewById<ViewPager>(R.id.homeBanner).adapter!!.count)
        // Reads the private cartCount by reflection and expects a badge of two.
        assertEquals(2, ASQHomeActivity::class.java.getDeclaredField("cartCount").apply { isAccessible = true }.get(home))

        val fragment = AppRun.visibleFragments(home).filterIsInstance<ASQHomeFragment>().single()
        // Calls onRefresh directly, as a swipe on the layout would.
        fragment.onRefresh()
        CatalogUi.settle()
        assertTrue(CatalogUi.await(home, "Women").contains("Women"))
        // The spinner must stop once the reload ends.
        assertFalse(home.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing)
    }

    @Test
    fun aGuestsHomeRefreshSendsAFailedCallOnceMore() {
        val home = CatalogUi.guestAtHome()
        val fragment = AppRun.visibleFragments(home).filterIsInstance<ASQHomeFragment>().single()
        // The baseline count comes first, and then exactly one call is made to fail.
        val calls = ShopBackend.count("GET", "/products/attributes")
        ShopBackend.failNext("GET", "/products/attributes", 1)
        fragment.onRefresh()
        CatalogUi.settle()
        // Worked count: with a baseline of n, the failed call and its single retry give n + 2.
        assertEquals(calls + 2, ShopBackend.count("GET", "/products/attributes"))
        assertFalse(home.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing)
    }

    @Test
    fun productBannerOpensItsDetails() {
        val home = CatalogUi.guestAtHome()
        val pager = home.findViewById<ViewPager>(R.id.homeBanner)
        shownBanner(pager).performClick()
        val details = CatalogUi.follow(home)
        assertTrue(fragmentOf(details).contains(ASQProductDetailsFragment::class.java))
        assertTrue(CatalogUi.await(details, "Oud Royal").contains("Oud Royal"))
    }

    @Test
    fun categoryAndBrandBannersOpenTheirProductLists() {
        val home = CatalogUi.guestAtHome()
        val pager = home.findViewById<ViewPager>(R.id.homeBanner)
        // Pages 1 and 2 are the category and brand banners; setCurrentItem without smooth
        // scrolling moves scrollX at once, so shownBanner finds the new page.
        val opened = (1..2).map { page ->
            pager.setCurrentItem(page, false)
            CatalogUi.settle()
            shownBanner(pager).performClick()
            CatalogUi.follow(home).also { assertTrue(fragmentOf(it).contains(ASQProductsFragment::class.java)) }
        }
        assertTrue(CatalogUi.await(opened[0], "Iris Poudre Eau de Parfum 50 ml").containsAll(listOf("Women", "Iris Poudre Eau de Parfum 50 ml")))
        val brand = CatalogUi.await(opened[1], "Amber Body Lotion 200 ml")
        assertTrue(brand.toString(), brand.containsAll(listOf("Rose Nuit Eau de Parfum 50 ml", "Amber Body Lotion 200 ml")))
        // The brand's list leaves out a product from another brand.
        assertFalse(brand.contains("Iris Poudre Eau de Parfum 50 ml"))
    }

    @Test
    fun categoriesTabBannerOpensItsProductList() {
        val home = CatalogUi.guestAtHome()
        tap(home, R.id.categories)
        CatalogUi.await(home, "Body Care")
        val pager = home.findViewById<ViewPager>(R.id.adPager)
        // Page 1 of the categories tab's ad pager opens the Women list.
        pager.setCurrentItem(1, false)
        CatalogUi.settle()
        shownBanner(pager).performClick()
        val list = CatalogUi.follow(home)
        assertTrue(fragmentOf(list).contains(ASQProductsFragment::class.java))
        assertTrue(CatalogUi.await(list, "Iris Poudre Eau de Parfum 50 ml").containsAll(listOf("Women", "Iris Poudre Eau de Parfum 50 ml")))
    }

    @Test
    fun categoriesTabOpensSubCategoriesThenProductsOrEmptyView() {
        val home = CatalogUi.guestAtHome()
        tap(home, R.id.categories)
        assertTrue(fragmentOf(home).contains(ASQCategoryFragment::class.java))
        assertTrue(CatalogUi.await(home, "Body Care").containsAll(listOf("Women", "Men", "Signature", "Body Care")))

        tap(home, "Women")
        val sub = CatalogUi.follow(home)
        assertTrue(fragmentOf(sub).contains(ASQSubCategoryFragment::class.java))
        assertTrue(CatalogUi.await(sub, "Eau de Parfum", "Eau de Toilette").containsAll(listOf("Eau de Parfum", "Eau de Toilette")))

        // The Eau de Toilette list opens with its empty view shown.
        tap(sub, "Eau de Toilette")
        val empty = CatalogUi.follow(sub)
        assertTrue(fragmentOf(empty).contains(ASQProductsFragment::class.java))
        assertTrue(empty.findViewById<View>(R.id.noDataContainer).isShown)

        // View all is tapped on the sub-category screen again, not on the empty list, so follow
        // starts from that screen.
        tap(sub, R.id.viewAllClick)
        val all = CatalogUi.follow(sub)
        assertTrue(CatalogUi.await(all, "Iris Poudre Eau de Parfum 50 ml").containsAll(listOf("Rose Nuit Eau de Parfum 50 ml", "Iris Poudre Eau de Parfum 50 ml")))
        assertFalse(all.findViewById<View>(R.id.noDataContainer).isShown)
    }

    @Test
    fun subCategoriesThatFailToLoadShowTheErrorAndNoData() {
        val home = CatalogUi.guestAtHome()
        // Only the next categories call fails, and screen 124 is then opened directly with the
        // Women item, id 5.
        ShopBackend.failNext("GET", "/categories/list", 1)
        val sub = CartRun.open(home, 124) { putExtra("CATEGORY_DATA", ASQCategoryItem(id = 5, name = "Women")) }
        CatalogUi.settle()
        assertEquals("Internal Error", CartRun.toast())
        // After the failure the empty view is shown and the loading shimmer is hidden.
        assertTrue(sub.findViewById<View>(R.id.noDataContainer).isShown)
        assertFalse(sub.findViewById<View>(R.id.categoryShimmerLayout).isShown)
    }

    @Test
    fun allBrandsOpensABrandsProducts() {
        val home = CatalogUi.guestAtHome()
        tap(home, R.id.viewAllBrands)
        val brands = CatalogUi.follow(home)
        assertTrue(fragmentOf(brands).contains(ASQBrandFragment::class.java))
        assertTrue(CatalogUi.await(brands, "Maison Alba").containsAll(listOf("Cedar & Co", "Dar Al Oud", "Maison Alba")))

        tap(brands, "Dar Al Oud")
        val list = CatalogUi.follow(brands)
        val shown = CatalogUi.await(list, "Oud Royal")
        assertTrue(shown.toString(), shown.containsAll(listOf("Discovery Gift Set", "Oud Royal")))
        // Another brand's product is absent from this brand's list.
        assertFalse(shown.contains("Rose Nuit Eau de Parfum 50 ml"))
    }
}
