/*
 * Runs a live product search and lists the hits. initView passes the store's search index to
 * ASQSearchHelper, then wires the list, its adapter, a pagination scroll listener and a text
 * watcher. Each non-empty text change sends the query to ASQSearchHelper. Its callback maps the
 * JSON to typed hits with Gson, then fills each hit's price fields from the raw "hits" array
 * before handing the list to setProducts. Tapping a hit opens the details screen, and an OK result
 * from it finishes this screen with OK too. onDestroy calls removeSearchInit to pair with the
 * initSearch call.
 */
package com.telrovia.store.ui.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.OnClick
import com.telrovia.store.R
import com.telrovia.store.adapter.ASQSearchListAdapter
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.network.response.search.ASQProductSearchHit
import com.telrovia.store.network.response.search.ASQProductSearchResponse
import com.telrovia.store.ui.common.ASQContainerActivity
import com.telrovia.store.ui.mvibase.ASQBaseActivity
import com.telrovia.store.utils.ASQAnalyticsUtils
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQSearchHelper
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.LinearPaginationScrollListener
import com.telrovia.store.utils.SpacesItemDecoration
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.visible
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_product_search.*
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ASQProductSearchActivity : ASQBaseActivity() {

    /**
     * Created in initView and used by setProducts, clearSearch and the search callback.
     */
    private var productsAdapter: ASQSearchListAdapter? = null
    var pageNumber = 1
    var isLastPage = false
    /**
     * Set true by loadMoreItems and reset in setProducts; the scroll listener reads it through
     * isLoading().
     */
    var isLoading = false

    override fun getLayoutId(): Int = R.layout.activity_product_search

    override fun initViews(savedInstanceState: Bundle?) {
        initView()
    }

    private fun initView() {
        // Falls back to an empty index when the selected store view, its additional data or its
        // searchIndex is null.
        val appIndex=getSelectedStoreView()?.additional_data?.searchIndex?:""
        ASQSearchHelper.initSearch(appIndex)
        productSearchList.layoutManager = LinearLayoutManager(activityContext)
        productSearchList.addItemDecoration(
            SpacesItemDecoration(
                0,
                0,
                ASQUtils.getDimen(activityContext, R.dimen.margin_medium), false, null
            )
        )
        // May be null; it is passed to the adapter as is.
        val precisionLevel:Int?=getSelectedStore()?.additional_data?.precisionLevel
        productsAdapter = ASQSearchListAdapter(activityContext,precisionLevel)
        // Routes the adapter's item clicks to goToDetails.
        productsAdapter?.setGoToDetailsClick(::goToDetails)

        productSearchList.adapter = productsAdapter
        productSearchList?.apply {
            // The cast below holds because a LinearLayoutManager was set on this list just above.
            val layoutManager = productSearchList.layoutManager
            addOnScrollListener(object :
                LinearPaginationScrollListener(layoutManager as LinearLayoutManager) {
                override fun isLastPage(): Boolean {
                    return this@ASQProductSearchActivity.isLastPage
                }

                override fun isLoading(): Boolean {
                    return this@ASQProductSearchActivity.isLoading
                }

                override fun loadMoreItems() {
                    this@ASQProductSearchActivity.isLoading = true
                    pageNumber += 1
                }
            })
        }


        val editTextField = searchBar
        editTextField.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(
                s: CharSequence?, start: Int, count: Int, after: Int
            ) {
            }

            // Each non-empty change starts a new search and shows the clear control; emptied text
            // only hides it, and null text does nothing.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null) {
                    if (s.length > 0) {
                        val layout = findViewById<LinearLayout>(R.id.closeLayout)
                        layout.visible()

                        ASQSearchHelper.searchProduct(s.toString()) {

                            // Gson parses the same JSON the loop reads, so hits are matched by
                            // index: the typed hits list and the raw "hits" array must have the
                            // same order and length.
                            val response = Gson().fromJson(it.toString(), ASQProductSearchResponse::class.java)

                            val responseArray: JSONArray? = it?.getJSONArray("hits")
                            val responseLength = responseArray?.length() ?: 0
                            for (hitIndex in 0 until responseLength) {
                                // Each hit must be an object with a "price" object; otherwise get,
                                // getJSONObject or the !! below throws.
                                val responseObject: JSONObject? = responseArray!!.get(hitIndex) as JSONObject?
                                val productPrice = responseObject?.getJSONObject("price")
                                val keys: Iterator<String> = productPrice!!.keys()
                                // Picks a fallback price entry. It is the last key in iteration
                                // order whose value is an object; non-object values throw
                                // JSONException, which is ignored, so the earlier pick stays. For
                                // {"USD":{...},"note":"x"} the USD entry is kept.
                                var priceObject: JSONObject? = null
                                while (keys.hasNext()) {
                                    val key = keys.next()
                                    try {
                                        priceObject = productPrice.getJSONObject(key)
                                    } catch (e: JSONException) {
                                    }
                                }
                                // Prefer the price entry for the selected currency, when present
                                val currencyCode = ASQPreference.getCurrencyCode(activityContext) ?: "AED"
                                // The stored currency, "AED" when none is set, overrides the
                                // fallback when the price object has that key. With AED and USD
                                // entries and USD selected, the USD entry is used.
                                if (productPrice.has(currencyCode)) {
                                    priceObject = productPrice.getJSONObject(
                                        ASQPreference.getCurrencyCode(activityContext) ?: "AED"
                                    )
                                }
                                // Both fields become null when no object entry was found; when one
                                // was found, getString throws if its key is missing.
                                response.hits?.get(hitIndex)?.price_value = priceObject?.getString("default_formated")
                                response.hits?.get(hitIndex)?.default_price = priceObject?.getString("default")

                                // Set only when the entry has it; otherwise the value Gson parsed
                                // is left untouched.
                                if (priceObject?.has("default_original_formated") == true) {
                                    response.hits?.get(hitIndex)?.default_original_formatted = priceObject.getString("default_original_formated")
                                }
                            }

                            // This callback always passes showAll = true, so results go through
                            // setAllProducts.
                            response?.hits?.let { products ->
                                setProducts(
                                    products, true,s
                                )
                            }
                        }
                    } else {
                        val layout = findViewById<LinearLayout>(R.id.closeLayout)
                        layout.gone()
                    }
                }
            }
        })
    }


    /**
     * Logs the query, ends the loading state and shows the no-data container. The container is
     * hidden again only when the search bar has a value and the hits list is non-empty. An empty
     * list with showAll passes an empty list to setAllProducts. If getValueFromView returns null,
     * setSearchData gets an empty list.
     */
    internal fun setProducts(
        products: List<ASQProductSearchHit>,
        showAll: Boolean,
        serchQuery: CharSequence
    ) {
        ASQAnalyticsUtils.searchProducts(activityContext,serchQuery)
        isLoading = false
        val layout = findViewById<RelativeLayout>(R.id.noDataContainer)
        layout.visible()
        if (ASQUtils.getValueFromView(searchBar) != null) {
            if (products.isNotEmpty()) {
                if (showAll) {
                    // The cast needs an ArrayList at runtime; any other List type throws
                    // ClassCastException.
                    productsAdapter?.setAllProducts(products as ArrayList<ASQProductSearchHit>)
                } else {
                    productsAdapter?.setProducts(products as ArrayList<ASQProductSearchHit>)
                }
                layout.gone()
            } else {
                if (showAll) {
                    productsAdapter?.setAllProducts(arrayListOf())
                }
            }
        } else {
            productsAdapter?.setSearchData(arrayListOf())
        }
    }

    /**
     * The sku can be a list or a single value. For ["A1","A2"] the first element "A1" is sent; for
     * "B7" its string form "B7" is sent; a null sku gives a null sku.
     */
    private fun goToDetails(product: ASQProductSearchHit) {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra("FRAGMENT_NAME", activityContext.resources.getString(R.string.our_product_line))
        intent.putExtra("IMAGE_HEADER", true)
        if((product.sku as? ArrayList<*>)?.isNotEmpty() == true){
            intent.putExtra("PRODUCT_DATA", ASQProductsItem(sku = (product.sku as? ArrayList<*>)?.get(0)?.toString())
            )
        }else{
            intent.putExtra("PRODUCT_DATA", ASQProductsItem(sku = product.sku?.toString())
            )
        }

        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_CONFIG_DETAILS)
        // The PRODUCT_REQUEST code is what onActivityResult matches on.
        startActivityForResult(intent, ASQConstants.PRODUCT_REQUEST)
    }

    private fun clearSearch() {
        val editTextField = searchBar
        // Emptying the text fires onTextChanged with empty text, which hides closeLayout; the
        // adapter is then given an empty list.
        editTextField.setText("")
        productsAdapter?.setAllProducts(arrayListOf())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes an OK result from the details screen back to this screen's caller and closes the
        // search.
        if (requestCode == ASQConstants.PRODUCT_REQUEST && resultCode == Activity.RESULT_OK) {
            activityContext.setResult(Activity.RESULT_OK)
            activityContext.finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        ASQSearchHelper.removeSearchInit()
    }

    @OnClick(R.id.cancelBtn)
    fun cancelClick() {
        // Closes without setting a result.
        finish()
    }

    @OnClick(R.id.closeLayout)
    fun closeLayoutClick() {
        clearSearch()
    }
}
