/*
 * Covers the catalog as a guest of store kw: a women's product list with prices, filtering and
 * sorting, search as you type, and product details with capacities and reviews. Each test starts
 * at Home through CatalogUi.guestAtHome, moves between screens with tap and follow, and reads the
 * visible texts through await. Filter and sort screens return their choice through returnTo,
 * because Robolectric does not hand results between activities itself. The tall screen qualifier
 * lets the list lay out more rows without scrolling. One test edits a product in ShopBackend under
 * its lock before searching for it.
 */
package com.telrovia.store.ui.products

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.JsonParser
import com.telrovia.store.AppRun
import com.telrovia.store.R
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.ui.common.ASQContainerActivity
import com.telrovia.store.ui.products.CatalogUi.tap
import com.telrovia.store.ui.products.CatalogUi.texts
import com.telrovia.store.ui.search.ASQProductSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import stubs.backend.Product
import stubs.backend.ShopBackend

/** J15–J20: a product list with filter and sort, search, and product details with reviews, as a guest of store kw. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class ProductJobsTest {

    /**
     * Full names as the screens show them; Musk Blanc is matched by its short name.
     */
    private val rose = "Rose Nuit Eau de Parfum 50 ml"
    private val iris = "Iris Poudre Eau de Parfum 50 ml"

    /** Home → categories tab → Women → "View all". */
    private fun womenList(): Activity {
        val home = CatalogUi.guestAtHome()
        tap(home, R.id.categories)
        tap(home, "Women")
        val sub = CatalogUi.follow(home)
        tap(sub, R.id.viewAllClick)
        return CatalogUi.follow(sub)
    }

    /** Closes [screen] with its result and hands that result to [opener], as the system does. */
    private fun returnTo(opener: Activity, screen: Activity) {
        // Reads the result the closing screen set on its shadow and gives it to the opener with
        // the closing screen's own intent, then settles so the opener can re-query.
        val result = shadowOf(screen)
        assertTrue(screen.isFinishing)
        shadowOf(opener).receiveResult(screen.intent, result.resultCode, result.resultIntent)
        CatalogUi.settle()
    }

    private fun price(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    @Test
    fun productListShowsTaxedAndSpecialPrices() {
        val list = womenList()
        val shown = CatalogUi.await(list, "Musk Blanc")
        assertTrue(shown.toString(), shown.containsAll(listOf(rose, iris, "Musk Blanc")))
        // Prices are matched as the list renders them: currency code and three decimals.
        assertTrue(shown.containsAll(listOf("KWD 27.300", "KWD 31.500", "KWD 39.900")))
        assertFalse(list.findViewById<View>(R.id.noDataContainer).isShown)
    }

    @Test
    fun filterByBrandRequeriesTheList() {
        val list = womenList()
        tap(list, R.id.filterLay)
        val filter = CatalogUi.follow(list)
        val headers = CatalogUi.await(filter, "Brand", "Price")
        // The filter offers headers for Brand, Capacity and Price, and must leave out Top Note.
        assertTrue(headers.toString(), headers.containsAll(listOf("Brand", "Capacity", "Price")))
        assertFalse(headers.contains("Top Note"))
        tap(filter, "Brand")
        tap(filter, "Maison Alba")
        tap(filter, R.id.imgFilterApply)
        returnTo(list, filter)
        // After applying the brand the list is queried again: Rose Nuit and Musk Blanc remain and
        // Iris Poudre must be gone.
        val shown = CatalogUi.await(list, rose, "Musk Blanc")
        assertTrue(shown.toString(), shown.containsAll(listOf(rose, "Musk Blanc")))
        assertFalse(shown.contains(iris))
    }

    @Test
    fun sortByPriceHighToLow() {
        val list = womenList()
        tap(list, R.id.sortLay)
        val sort = CatalogUi.follow(list)
        tap(sort, "Price: High to Low")
        tap(sort, R.id.applySort)
        returnTo(list, sort)
        // Keeps only the three product names in their shown order, so the equality checks the
        // high-to-low order and ignores every other text.
        val names = CatalogUi.await(list, "Musk Blanc").filter { it == rose || it == iris || it == "Musk Blanc" }
        assertEquals(listOf(iris, rose, "Musk Blanc"), names)
    }

    @Test
    fun searchAsYouTypeOpensAHit() {
        val home = CatalogUi.guestAtHome()
        tap(home, R.id.search_product)
        val search = CatalogUi.follow(home)
        assertEquals(ASQProductSearchActivity::class.java, search.javaClass)
        // Typing alone starts the search; settle lets the answer arrive before the hit list is
        // read.
        search.findViewById<EditText>(R.id.searchBar).setText("rose")
        CatalogUi.settle()
        assertTrue(CatalogUi.await(search, rose).toString(), texts(search).contains(rose))
        tap(search, rose)
        val details = CatalogUi.follow(search)
        assertTrue(CatalogUi.await(details, rose).contains(rose))
    }

    @Test
    fun configurableDetailsPriceTheChosenCapacity() {
        val home = CatalogUi.guestAtHome()
        // deepCopy leaves the seed untouched while the stored product 120 is replaced with a copy
        // that lists children 122 and 121.
        synchronized(ShopBackend) {
            val musk = ShopBackend.state.products.getValue(120).seed.deepCopy()
            musk.add("children", JsonParser.parseString("[122, 121]"))
            ShopBackend.state.products[120] = Product(musk)
        }
        tap(home, R.id.search_product)
        val search = CatalogUi.follow(home)
        search.findViewById<EditText>(R.id.searchBar).setText("musk")
        CatalogUi.settle()
        tap(search, "Musk Blanc")
        val details = CatalogUi.follow(search)
        val shown = CatalogUi.await(details, "100 ml")
        // The price shown before any capacity is chosen; tapping 100 ml must switch both the price
        // and the negotiated price.
        assertEquals("KWD 21.000", price(details, R.id.productPrice))
        assertTrue(shown.toString(), shown.containsAll(listOf("30 ml", "100 ml", "Pay in 4 interest-free payments of 5.25 with Tabby.")))
        tap(details, "100 ml")
        assertEquals("KWD 44.100", price(details, R.id.productPrice))
        assertEquals("KWD 50.400", price(details, R.id.productPriceNegotiated))
    }

    @Test
    fun detailsShowOnlyApprovedReviews() {
        val list = womenList()
        tap(list, rose)
        val details = CatalogUi.follow(list)
        // Passes only when the review "Lovely" is shown while "Too sweet" is not.
        val shown = CatalogUi.await(details, "Lovely")
        assertTrue(shown.toString(), shown.containsAll(listOf("KWD 27.300", "Lovely", "Soft rose that lasts all day.")))
        assertFalse(shown.contains("Too sweet"))
    }

    @Test
    fun unknownProductShowsNoData() {
        val home = CatalogUi.guestAtHome()
        // Built directly, without a tap, for a sku the backend does not know, so the details
        // screen has nothing to load.
        val intent = Intent(home, ASQContainerActivity::class.java)
            .putExtra("FRAGMENT_ID", 127).putExtra("PRODUCT_DATA", ASQProductsItem(sku = "TV-NOPE"))
        val details = Robolectric.buildActivity(ASQContainerActivity::class.java, intent).setup().get()
        CatalogUi.settle()
        // The empty state is shown and the details background is hidden.
        assertTrue(details.findViewById<View>(R.id.noDataContainer).isShown)
        assertFalse(details.findViewById<View>(R.id.product_details_bg).isShown)
    }
}
