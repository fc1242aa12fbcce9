/*
 * Checks the rules the catalog screens depend on, partly as plain calls and partly through running
 * screens. Price rules are exercised on ASQUtils and ASQProductsAdapter with products parsed by
 * Gson, with the selected store swapped in ASQPreference between steps. The filter and paging
 * tests read the private productMap of the visible ASQProductsFragment through reflection, which
 * shows the search query the list last sent. Paging adds twelve products to ShopBackend under its
 * lock and injects one failed page load to show that the list recovers on the next scroll.
 */
package com.telrovia.store.ui.products

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.telrovia.store.AppRun
import com.telrovia.store.R
import com.telrovia.store.adapter.ASQProductsAdapter
import com.telrovia.store.network.response.attribute.ASQAttributeResponse
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.network.response.store.ASQStoreData
import com.telrovia.store.ui.products.CatalogUi.tap
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.backend.Product
import stubs.backend.ShopBackend

/** The rules the catalog jobs rest on: prices with tax and markdowns, the filter query, single-choice price, paging. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1000dp")
class ProductRulesTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Builds a product from raw JSON, so a test sets only the fields a rule reads.
     */
    private fun product(json: String) = Gson().fromJson(json, ASQProductsItem::class.java)

    private fun list(home: Activity, category: String): Activity {
        tap(home, R.id.categories)
        tap(home, category)
        return CatalogUi.follow(home)
    }

    @Suppress("UNCHECKED_CAST")
    private fun query(list: Activity): Map<String, String> {
        val fragment = AppRun.visibleFragments(list).filterIsInstance<ASQProductsFragment>().single()
        return ASQProductsFragment::class.java.getDeclaredField("productMap").apply { isAccessible = true }.get(fragment) as Map<String, String>
    }

    @Test
    fun pricesCarryTaxAndTheLowerOfSpecialPriceAndStoreDiscount() {
        // 30.0 plus 5% tax is 31.5, rounded to three decimals as "31.500".
        assertEquals("31.500", ASQUtils.roundTwoDecimals(context, ASQUtils.getAmountWithTax(30.0, 5f), 3))
        // With null decimals two places are used: 10.005 becomes "10.01".
        assertEquals("10.01", ASQUtils.roundTwoDecimals(context, 10.005, null))
        val rose = product("""{"price":30.0,"custom_attributes":[{"attribute_code":"special_price","value":"26.000000"}]}""")
        fun store(discount: Float, expiry: String) = Gson().fromJson(
            """{"id":1,"additional_data":{"storeDiscount":$discount,"storeDiscountExpiryDate":"$expiry"}}""", ASQStoreData::class.java)
        // Built with the same 3 and 5 used in the calls above.
        val adapter = ASQProductsAdapter(context, 3, 5f)

        ASQPreference.saveSelectedStore(context, store(0f, ""))
        // Special price 26.0 plus 5% tax gives 27.3.
        assertEquals(27.3, adapter.getSpecialPrice(rose), 1e-9)
        // Without a store discount the discount price is 0.0, and without a special price the
        // special price is 0.0 too.
        assertEquals(0.0, adapter.getDiscountPrice(rose), 1e-9)
        assertEquals(0.0, adapter.getSpecialPrice(product("""{"price":30.0}""")), 1e-9)

        ASQPreference.saveSelectedStore(context, store(0.8f, "2999-01-01"))
        // 30.0 × 0.8 = 24.0, plus 5% tax = 25.2, below the taxed special price of 27.3; the wider
        // tolerance allows for 0.8f not being exactly 0.8.
        assertEquals(25.2, adapter.getDiscountPrice(rose), 1e-6)
        ASQPreference.saveSelectedStore(context, store(0.8f, "2000-01-01"))
        // An expiry date in the past turns the store discount off.
        assertEquals(0.0, adapter.getDiscountPrice(rose), 1e-9)
    }

    @Test
    fun filterQueryOrsValuesWithinAnAttributeAndSplitsThePriceRange() {
        val list = list(CatalogUi.guestAtHome(), "Men")
        val fragment = AppRun.visibleFragments(list).filterIsInstance<ASQProductsFragment>().single()
        val chosen = arrayListOf(
            ASQAttributeResponse("Cedar & Co", "202", attributeGroupId = "brand"),
            ASQAttributeResponse("Dar Al Oud", "203", attributeGroupId = "brand"),
            ASQAttributeResponse("25 - 50", "25-50", attributeGroupId = "price"))
        // Delivers the filter result straight to the fragment with request code 100, skipping the
        // filter screen.
        fragment.onActivityResult(100, Activity.RESULT_OK, Intent().putExtra("FILTER_DATA", chosen))
        CatalogUi.settle()
        val q = query(list)
        // Reads one value of the search criteria by filter group, index within the group and key.
        fun g(group: Int, filter: Int, key: String) = q["searchCriteria[filterGroups][$group][filters][$filter][$key]"]
        assertEquals(listOf("category_id", "6"), listOf(g(0, 0, "field"), g(0, 0, "value")))
        // Both brands share group 1 as filters 0 and 1, so values within one attribute are ORed.
        assertEquals(listOf("brand", "202", "brand", "203"), listOf(g(1, 0, "field"), g(1, 0, "value"), g(1, 1, "field"), g(1, 1, "value")))
        // The range "25-50" is split into two groups, a from bound in group 2 and a to bound in
        // group 3, so both bounds must hold.
        assertEquals(listOf("price", "25", "from"), listOf(g(2, 0, "field"), g(2, 0, "value"), g(2, 0, "condition_type")))
        assertEquals(listOf("price", "50", "to"), listOf(g(3, 0, "field"), g(3, 0, "value"), g(3, 0, "condition_type")))
        assertEquals(listOf("visibility", "4", "in"), listOf(g(4, 0, "field"), g(4, 0, "value"), g(4, 0, "condition_type")))
        assertEquals(listOf("status", "1"), listOf(g(5, 0, "field"), g(5, 0, "value")))
        // Sorted by position ascending, with ten per page starting at page 1.
        assertEquals(listOf("position", "ASC", "10", "1"), listOf(q["searchCriteria[sortOrders][0][field]"],
            q["searchCriteria[sortOrders][0][direction]"], q["searchCriteria[pageSize]"], q["searchCriteria[currentPage]"]))
        assertTrue(CatalogUi.await(list, "Cedar Ember Eau de Toilette 100 ml").contains("Cedar Ember Eau de Toilette 100 ml"))
    }

    @Test
    fun priceFilterKeepsOneChoiceAndResetClearsAll() {
        val list = list(CatalogUi.guestAtHome(), "Men")
        tap(list, R.id.filterLay)
        val filter = CatalogUi.follow(list)
        tap(filter, "Price")
        tap(filter, "0 - 25")
        tap(filter, "25 - 50")
        tap(filter, R.id.imgFilterApply)
        @Suppress("UNCHECKED_CAST")
        val chosen = shadowOf(filter).resultIntent.getSerializableExtra("FILTER_DATA") as ArrayList<ASQAttributeResponse>
        // Tapping 0 - 25 and then 25 - 50 leaves only the last choice, because price keeps a
        // single selection.
        assertEquals(listOf("25-50"), chosen.map { it.value })

        tap(list, R.id.filterLay)
        val again = CatalogUi.follow(list)
        tap(again, "Brand")
        tap(again, "Cedar & Co")
        // Reset clears the brand chosen just before, so applying returns an empty list.
        tap(again, R.id.resetFilter)
        tap(again, R.id.imgFilterApply)
        @Suppress("UNCHECKED_CAST")
        assertTrue((shadowOf(again).resultIntent.getSerializableExtra("FILTER_DATA") as ArrayList<ASQAttributeResponse>).isEmpty())
    }

    @Test
    fun scrollingToTheEndLoadsTheNextPageUntilAllAreShown() {
        val home = CatalogUi.guestAtHome()
        synchronized(ShopBackend) {
            // Adds twelve products with ids 901 to 912 in category 13, which fills more than one
            // page.
            for (i in 1..12) Product(JsonParser.parseString(
                """{"id":${900 + i},"sku":"TV-EDT-$i","name":"Toilette $i","price":10.0,"categories":[13],"qty":5,"attributes":{}}""").asJsonObject)
                .let { ShopBackend.state.products[it.id] = it }
        }
        val women = list(home, "Women")
        tap(women, "Eau de Toilette")
        val list = CatalogUi.follow(women)
        val recycler = list.findViewById<RecyclerView>(R.id.productsList)
        // Ten items shown, matching the page size of ten.
        assertEquals(10, recycler.adapter!!.itemCount)
        // The next products request fails, so scrolling to the end must leave ten items and no
        // loading indicator still showing.
        ShopBackend.failNext("GET", "/V1/products", 1)
        recycler.scrollBy(0, 100000)
        CatalogUi.settle()
        assertEquals(10, recycler.adapter!!.itemCount)
        assertFalse(list.findViewById<View>(R.id.loadingIndicator).isShown)
        // Scrolling back a little first lets the next scroll reach the end again, which retries
        // page 2.
        recycler.scrollBy(0, -100)
        recycler.scrollBy(0, 100000)
        CatalogUi.settle()
        // Ten plus the two left over make 12, fetched with currentPage 2.
        assertEquals(12, recycler.adapter!!.itemCount)
        assertEquals("2", query(list)["searchCriteria[currentPage]"])
        recycler.scrollBy(0, 100000)
        CatalogUi.settle()
        // With everything shown, a further scroll adds nothing.
        assertEquals(12, recycler.adapter!!.itemCount)
    }
}
