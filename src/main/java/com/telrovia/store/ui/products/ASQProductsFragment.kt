/*
 * Shows a paginated two-column grid of products for one category or brand, with sorting,
 * filtering, cart and wish-list actions. The fragment arguments supply the category and its type.
 * When the view model is ready, the fragment requests the store list, a default position sort and
 * the wish list. Every product query is a searchCriteria map held in productMap, rebuilt from
 * scratch by applyFilter or getSortProductQueryMap; the scroll listener reuses that map through
 * getPaginationData and changes only the page. Results arrive in processState, which sends each
 * state to a handler that updates the adapter, shimmer, empty view or saved preferences.
 */
package com.telrovia.store.ui.products

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.telrovia.store.R
import com.telrovia.store.adapter.ASQProductsAdapter
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.dialogs.ASQAddToCartDialog
import com.telrovia.store.dialogs.ASQSignInDialog
import com.telrovia.store.model.ASQCategoryItem
import com.telrovia.store.network.request.cart.ASQAddToCartRequest
import com.telrovia.store.network.request.wish_list.ASQAddToWishListRequest
import com.telrovia.store.network.response.attribute.ASQAttributeResponse
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.network.response.products.ASQProductsResponse
import com.telrovia.store.network.response.store.ASQStoreFromServerResponse
import com.telrovia.store.network.response.wish_list.ASQAddToWishListResponse
import com.telrovia.store.network.response.wishlist.Item
import com.telrovia.store.ui.common.ASQContainerActivity
import com.telrovia.store.ui.login.ASQLoginActivity
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.ui.products.mvi.ASQProductsController
import com.telrovia.store.ui.products.mvi.ASQProductsIntent
import com.telrovia.store.ui.products.mvi.ASQProductsState
import com.telrovia.store.ui.sort.ASQSortChildDataItem
import com.telrovia.store.utils.ASQAnalyticsUtils
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.PaginationScrollListener
import com.telrovia.store.utils.alignBottom
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.gridLayoutManager
import com.telrovia.store.utils.visible
import com.facebook.shimmer.ShimmerFrameLayout

class ASQProductsFragment : ASQBaseViewModelFragment<ASQProductsIntent, ASQProductsState, ASQProductsController>(
    ASQProductsController::class.java), ASQProductsAdapter.ProductsListeners {


    /**
     * Created in initView, so it stays null until then; callers use safe calls.
     */
    private var productsAdapter: ASQProductsAdapter? = null
    private var category: ASQCategoryItem? = null
    /**
     * Last filter selection returned by the filter screen. It is sent back to that screen and
     * reapplied after a sort change, so filter and sort choices combine.
     */
    private var filteredAttributes: ArrayList<ASQAttributeResponse>? = null
    /**
     * Current sort orders. They start as a single position ascending entry in loadInitialData and
     * are replaced by the sort screen's result.
     */
    private var sortData: ArrayList<ASQSortChildDataItem>? = null

    /**
     * Read by the scroll listener through its overridden getters. Every query rebuild resets it to
     * false.
     */
    var isLastPage: Boolean = false
    /**
     * True while a next page is pending. It blocks another loadMoreItems call and tells the
     * Failure branch to roll back pageNumber.
     */
    var isLoading: Boolean = false

    /**
     * 1-based page index sent as currentPage. loadMoreItems increments it, and a failed next page
     * decrements it again.
     */
    var pageNumber = 1
    /**
     * total_count from the latest products response. loadMoreItems compares it against the pages
     * already requested.
     */
    var totalCount = 0

    private var wishList: ArrayList<Item>? = null
    /**
     * Set when an add or delete succeeds and passed to the adapter with the next wish list. After
     * that it is cleared.
     */
    private var isWishListModified = false

    private var categoryType: String? = null

    /**
     * The last built query. getPaginationData mutates this same map, so paging keeps the current
     * category, filters and sort.
     */
    private var productMap: HashMap<String, String> = HashMap()

    override fun getLayoutId(): Int {
        return R.layout.fragment_products
    }


    override fun initViews(view: View, savedInstanceState: Bundle?) {

        // Arguments are read before initView so category and categoryType are set for every query
        // builder below.
        arguments?.apply {
            getSerializable("CATEGORY_DATA")?.let {
                category = it as ASQCategoryItem
            }
        }

        arguments?.apply { getString("CATEGORY_TYPE")?.let { categoryType = it } }

        initView()
    }

    override fun onViewModelReady() {
        loadInitialData()
    }

    /**
     * Three requests go out in this order: the store list, the first product page with a default
     * sort on "position" ascending, and the wish list.
     */
    private fun loadInitialData() {
        invokeIntent(ASQProductsIntent.GetStoreIntent)
        val sort: ArrayList<ASQSortChildDataItem> = ArrayList()
        val sortData =
            ASQSortChildDataItem(context?.resources?.getString(R.string.sort_position), "position", "ASC")

        sort.add(sortData)

        this.sortData = sort
        // Also stores the one-entry list in sortData, so the sort screen opens with this default
        // selected.
        getSortProductQueryMap(sort)
        getWishList()
    }

    override fun processState(state: ASQProductsState) {
        when (state) {
            is ASQProductsState.GetProducts -> {
                // Clears the pending flag before the response is shown, which lets the scroll
                // listener ask for the next page again.
                isLoading = false
                // Remove progress item
                val loadingIndicator = requireView().findViewById<ProgressBar>(R.id.loadingIndicator)
                loadingIndicator.gone()

                processProducts(state.products)
            }

            is ASQProductsState.AddToCartState -> processAddToCart(state.product)

            is ASQProductsState.Failure -> {
                // A failure toast is shown only when isLogout is set; other failures just end the
                // request.
                if (state.isLogout) showToast(state.error)
                // A failed next page hides its indicator and lets the next scroll ask for it again.
                if (isLoading) {
                    isLoading = false
                    // Undoes the ++pageNumber from loadMoreItems. Example: page 3 fails, so
                    // pageNumber returns to 2 and the next scroll asks for page 3 again.
                    --pageNumber
                    requireView().findViewById<ProgressBar>(R.id.loadingIndicator).gone()
                }
                requestDidFinish()
            }

            is ASQProductsState.FailureData -> {
                if (state.isLogout) showToast(state.error?.errorMessage)
                requestDidFinish()
            }

            is ASQProductsState.Loading -> {
                requestDidStart()
            }


            is ASQProductsState.GetWishList -> {
                // The flag is passed to the adapter before it is reset, so the adapter sees true
                // only for the list fetched right after an add or delete.
                setWishList(state.wishList.items as? ArrayList<Item>)
                isWishListModified = false
                requestDidFinish()
            }

            is ASQProductsState.AddToWishList -> setAddToWishList(state.addToWishListResponse)

            is ASQProductsState.DeleteWishListItem -> setDeleteFromWishList(state.isDeleted)

            is ASQProductsState.Logout -> {
                showToast(state.errorData?.errorMessage)
                logOut()
            }
            is ASQProductsState.GetStore -> {
                setStoreData(state.storeResponse)
            }
        }
    }


    /**
     * Finds the entry whose id matches the selected store and saves its name, the whole record and
     * its currency. Inside that store, the matching store view decides the saved language code and
     * language object. If nothing matches, no preference changes.
     */
    private fun setStoreData(storeResponse: ASQStoreFromServerResponse) {
        storeResponse.data?.let {
            for (storeData in it) {
                // Store Id compare
                if (storeData.id == getSelectedStore()?.id) {
                    // Save the store name
                    ASQPreference.saveStoreName(activityContext, storeData.store_name_english)

                    // Save the particular store record
                    ASQPreference.saveSelectedStore(activityContext, storeData)

                    // Save Currency Code
                    ASQPreference.saveCurrencyCode(activityContext, storeData.additional_data?.currency)

                    // Save selected language
                    storeData.storeViews?.let { storeViewsList ->
                        for (item in storeViewsList) {
                            // Store View Id compare
                            if (item.id == getSelectedStoreView()?.id) {
                                // The `!!` throws if the matching store view has no code.
                                val storeViewCode = item.store_view_code!!
                                // Only the part after the first underscore is kept: "a_b" saves
                                // "b", and a code with no underscore is saved whole.
                                if (storeViewCode.contains("_")) {
                                    val langArray = storeViewCode.split("_")
                                    ASQPreference.saveLanguageCode(activityContext, langArray[1])
                                } else {
                                    ASQPreference.saveLanguageCode(activityContext, storeViewCode)
                                }

                                // Save selected language object
                                ASQPreference.saveSelectedLanguage(activityContext, item)
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * Opens the product detail screen in the container activity with the product and current
     * category. The host activity starts it, so the PRODUCT_REQUEST result goes to the activity
     * and not to this fragment's onActivityResult.
     */
    private fun goToConfigDetails(product: ASQProductsItem) {
        val mIntent = Intent(activityContext, ASQContainerActivity::class.java)
        mIntent.putExtra(
            "FRAGMENT_NAME",
            activityContext.resources.getString(R.string.our_product_line)
        )
        mIntent.putExtra("IMAGE_HEADER", true)
        mIntent.putExtra("PRODUCT_DATA", product)
        mIntent.putExtra("CATEGORY_DATA", category)
        mIntent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_CONFIG_DETAILS)
        // SINGLE_TOP reuses the container if it is already on top instead of stacking a copy.
        mIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        activityContext.startActivityForResult(mIntent, ASQConstants.PRODUCT_REQUEST)
    }

    /**
     * Changes only pageSize and currentPage in the existing productMap. Example: after a brand
     * filter, page 2 still carries the brand group and the sort orders.
     */
    internal fun getPaginationData(): HashMap<String, String> {
        productMap.put("searchCriteria[pageSize]", "10")
        productMap.put("searchCriteria[currentPage]", "$pageNumber")
        return productMap
    }

    /**
     * Builds a category or brand query with visibility and paging, but no sort or status groups.
     * It also replaces productMap.
     */
    private fun getProductQueryMap(): HashMap<String, String> {
        productMap = HashMap()
        // Only the exact string "TYPE_BRAND" filters by brand; any other value, including null,
        // filters by category_id.
        if (categoryType == "TYPE_BRAND") {    // Brand
            productMap.put("searchCriteria[filterGroups][0][filters][0][field]", "brand")
            productMap.put("searchCriteria[filterGroups][0][filters][0][value]", "${category?.id}")
        } else {  // Category
            productMap.put("searchCriteria[filterGroups][0][filters][0][field]", "category_id")
            productMap.put("searchCriteria[filterGroups][0][filters][0][value]", "" + category?.id)
        }
        // Filter for visibility
        productMap.put("searchCriteria[filterGroups][1][filters][0][field]", "visibility")
        productMap.put("searchCriteria[filterGroups][1][filters][0][value]", "4")

        // pageSize
        productMap.put("searchCriteria[pageSize]", "10")

        // pageNumber
        productMap.put("searchCriteria[currentPage]", "$pageNumber")

        return productMap
    }

    private fun processProducts(productsResponse: ASQProductsResponse) {
        requireView().findViewById<ShimmerFrameLayout>(R.id.productShimmerLayout).stopShimmerAnimation()
        val productShimmerLayout = requireView().findViewById<ShimmerFrameLayout>(R.id.productShimmerLayout)
        productShimmerLayout.gone()

        // Missing total_count becomes 0, which stops further paging because pageNumber times page
        // size is never below 0.
        totalCount = productsResponse.total_count ?: 0

        productsAdapter?.setProducts(productsResponse.items as? ArrayList<ASQProductsItem>)

        // The adapter's count after setProducts decides the view, not the size of this response. A
        // count of 0 hides the grid and shows the no-data layout.
        if (productsAdapter?.itemCount ?: 0 > 0) {
            val productsList = requireView().findViewById<LinearLayout>(R.id.productsContainer)
            productsList.visible()

            val errorLayout = requireView().findViewById<RelativeLayout>(R.id.noDataContainer)
            errorLayout.gone()
        } else {
            val productsList = requireView().findViewById<LinearLayout>(R.id.productsContainer)
            productsList.gone()

            val errorLayout = requireView().findViewById<RelativeLayout>(R.id.noDataContainer)
            errorLayout.visible()
        }
    }

    /**
     * Called after the cart request succeeds. It logs the analytics event with quantity 1 and
     * marks the cart as changed through the global flag. It then ends the progress and offers the
     * go-to-cart dialog.
     */
    private fun processAddToCart(product: ASQProductsItem?) {
        ASQAnalyticsUtils.addToCart(
            activityContext,
            product?.sku,
            category?.name ?: "",
            product?.price?.toString() ?: "",
            ASQPreference.getCurrencyCode(activityContext) ?: "",
            1
        )

        requestDidFinish()
        showToast(getString(R.string.product_added_to_cart), Toast.LENGTH_LONG)
        ASQConstants.IS_CART_UPDATED = true

        showAddToCartDialog(product)
    }

    /**
     * Starts the shimmer until the first page arrives. It then builds the adapter with the
     * selected store's precision and tax percentage, sets a two-column grid and attaches the
     * paging listener.
     */
    private fun initView() {

        ASQAnalyticsUtils.productListing(activityContext)

        val productShimmerLayout = requireView().findViewById<ShimmerFrameLayout>(R.id.productShimmerLayout)
        productShimmerLayout.startShimmerAnimation()

        // Products
        productsAdapter =
            ASQProductsAdapter(
                activityContext,
                getSelectedStore()?.additional_data?.precisionLevel,
                getSelectedStore()?.additional_data?.taxPercentage
            )
        productsAdapter?.setProductListeners(this)
        val productsList = requireView().findViewById<RecyclerView>(R.id.productsList)
        productsList.gridLayoutManager(
            ASQUtils.getDimen(activityContext, R.dimen.margin_normal), horizontalSpan = 2,
            scrollEnabled = true
        )
        requireView().findViewById<RecyclerView>(R.id.productsList).adapter = productsAdapter

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.productsList)
        if (recyclerView != null) {
            val layoutManager = requireView().findViewById<RecyclerView>(R.id.productsList).layoutManager
            // The cast assumes gridLayoutManager() above installed a GridLayoutManager.
            recyclerView.addOnScrollListener(object : PaginationScrollListener(layoutManager as GridLayoutManager) {
                override val isLastPage: Boolean
                    get() = this@ASQProductsFragment.isLastPage
                override val isLoading: Boolean
                    get() = this@ASQProductsFragment.isLoading

                override fun loadMoreItems() {

                    Log.e("loadMoreItems", "pageNumber: $pageNumber totalCount: $totalCount")
                    // Page size (10) * PageNumber (1,2,3,...) = Total count
                    if (pageNumber * ASQConstants.PRODUCT_PAGE_SIZE < totalCount) {
                        val loadingIndicator = requireView().findViewById<ProgressBar>(R.id.loadingIndicator)
                        loadingIndicator.visible()

                        // isLoading is set before the request so the scroll listener does not
                        // start a second page while this one is pending. The GetProducts or
                        // Failure state clears it.
                        this@ASQProductsFragment.isLoading = true
                        // The map is built after the increment, so currentPage carries the new
                        // page.
                        ++pageNumber
                        invokeIntent(ASQProductsIntent.GetProduct(getPaginationData()))
                    }
                }
            })
        }
    }

    @OnClick(R.id.filterLay)
    fun filterClick() {
        // singleClick guards against a double tap opening the screen twice.
        if (ASQUtils.singleClick()) goToFilters()
    }

    /**
     * The current filters and categoryType are passed so the filter screen can show the existing
     * selection; its result comes back as FILTER_REQUEST.
     */
    private fun goToFilters() {
        val mIntent = Intent(activityContext, ASQContainerActivity::class.java)
        mIntent.putExtra("FRAGMENT_NAME", activityContext.resources.getString(R.string.filter))
        mIntent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_FILTERS)
        mIntent.putExtra("FILTER_DATA", filteredAttributes)
        mIntent.putExtra("CATEGORY_TYPE", categoryType)
        mIntent.putExtra("SHOW_CLOSE", true)
        // Started from the fragment, so the result arrives in this fragment's onActivityResult.
        startActivityForResult(mIntent, ASQConstants.FILTER_REQUEST)
    }

    @OnClick(R.id.sortLay)
    fun sortClick() {
        if (ASQUtils.singleClick()) goToSortList()
    }

    /**
     * Sends the current sortData to the sort screen. The sort screen returns the chosen list as
     * "SORT_ARRAY" under PRODUCT_SORT_REQUEST.
     */
    private fun goToSortList() {
        val mIntent = Intent(activityContext, ASQContainerActivity::class.java)
        mIntent.putExtra(
            "FRAGMENT_NAME",
            activityContext.resources.getString(R.string.sortby)
        )

        mIntent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_SORT)
        mIntent.putExtra("SORT_ARRAY", sortData)
        mIntent.putExtra("SHOW_CLOSE", true)
        startActivityForResult(mIntent, ASQConstants.PRODUCT_SORT_REQUEST)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            ASQConstants.FILTER_REQUEST -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    data.getSerializableExtra("FILTER_DATA")?.let {
                        // The safe cast turns an unexpected type into null, and then an empty
                        // filter list is applied.
                        filteredAttributes = it as? ArrayList<ASQAttributeResponse>
                        applyFilter(filteredAttributes ?: ArrayList())
                    }
                }
            }

            ASQConstants.PRODUCT_SORT_REQUEST -> {
                if (resultCode == Activity.RESULT_OK && data != null) {
                    data.getSerializableExtra("SORT_ARRAY")?.let {
                        // This cast is unchecked, so a wrong type here throws.
                        sortData = it as ArrayList<ASQSortChildDataItem>
                        // The stored filters are reapplied with the new sort, so changing the sort
                        // never drops an active filter.
                        applyFilter(filteredAttributes ?: ArrayList())
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * Rebuilds productMap from scratch. Group 0 is the category or brand, then one group per
     * filter, then visibility and status; sort orders follow, then page 1. It also clears the
     * adapter, resets paging flags and requests the first page.
     */
    private fun applyFilter(filterData: ArrayList<ASQAttributeResponse>) {
        // Groups the selected values by attributeGroupId. A LinkedHashMap keeps the order in which
        // groups first appear, which fixes their filterGroups indexes.
        val filtersMap = LinkedHashMap<String?, ArrayList<ASQAttributeResponse>>()
        for (item in filterData) {
            filtersMap.getOrPut(item.attributeGroupId) { ArrayList() }.add(item)
        }
        productMap = HashMap()
        // Category/Brand Id
        if (categoryType == "TYPE_BRAND") {    // Brand
            productMap.put("searchCriteria[filterGroups][0][filters][0][field]", "brand")
            productMap.put("searchCriteria[filterGroups][0][filters][0][value]", "${category?.id}")
        } else {  // Category
            productMap.put("searchCriteria[filterGroups][0][filters][0][field]", "category_id")
            productMap.put("searchCriteria[filterGroups][0][filters][0][value]", "" + category?.id)
        }
        // The next free filterGroups index, starting at 1 because group 0 holds the category or
        // brand.
        var index = 1
        for ((key, value) in filtersMap) {
            // A price range gives a "from" group and, when it has an upper bound, a separate "to"
            // group. Example: "100-200" at index 1 writes group 1 from 100 and group 2 to 200,
            // leaving index at 3.
            if (key != null && key.equals(getString(R.string.price), ignoreCase = true)) {
                for (values in value) {
                    val pricevalue: List<String>? = values.value?.split("-")
                    productMap.put("searchCriteria[filterGroups][$index][filters][0][field]", key)
                    // The `!!` throws if a price entry has a null value.
                    productMap.put("searchCriteria[filterGroups][$index][filters][0][value]", pricevalue!![0])
                    productMap.put("searchCriteria[filterGroups][$index][filters][0][condition_type]", "from")
                    index++
                    if (pricevalue.size > 1) {
                        productMap.put("searchCriteria[filterGroups][$index][filters][0][field]", key)
                        productMap.put("searchCriteria[filterGroups][$index][filters][0][value]", pricevalue[1])
                        productMap.put("searchCriteria[filterGroups][$index][filters][0][condition_type]", "to")
                        index++
                    }
                }
            } else {
                // All values of one attribute share one group as filters 0..n-1. Example: two
                // colors at index 3 write filters 0 and 1 of group 3, and index becomes 4.
                for (i in value.indices) {
                    productMap.put("searchCriteria[filterGroups][$index][filters][$i][field]", key!!)
                    productMap.put("searchCriteria[filterGroups][$index][filters][$i][value]", value[i].value ?: "")
                }
                index++
            }
        }
        // After the loop, index is the first unused group. It gets both this condition_type and
        // the visibility field below, and status goes in the next group. Example: no filters gives
        // visibility in group 1 and status in group 2.
        productMap.put("searchCriteria[filterGroups][$index][filters][0][condition_type]", "in")
        productMap.put("apicall", "1")

        productMap.put("searchCriteria[filterGroups][${index + 1}][filters][0][field]", "status")
        productMap.put("searchCriteria[filterGroups][${index + 1}][filters][0][value]", "1")

        productMap.put("searchCriteria[filterGroups][$index][filters][0][field]", "visibility")
        productMap.put("searchCriteria[filterGroups][$index][filters][0][value]", "4")

        // Sort orders
        sortData?.let { sort ->
            var orderId = 0
            // Sort orders are numbered from 0 in list order, so the first entry is the primary
            // sort.
            for (sortItem in sort) {
                productMap.put("searchCriteria[sortOrders][$orderId][field]", sortItem.field)
                productMap.put("searchCriteria[sortOrders][$orderId][direction]", sortItem.value)
                orderId++
            }
        }
        // pageSize
        productMap.put("searchCriteria[pageSize]", "10")

        // A new filter always starts from the first page
        productMap.put("searchCriteria[currentPage]", "1")

        requireView().findViewById<ShimmerFrameLayout>(R.id.productShimmerLayout).visible()
        requireView().findViewById<ShimmerFrameLayout>(R.id.productShimmerLayout).startShimmerAnimation()
        // The old items are cleared before the request, and the shimmer shows until GetProducts
        // arrives.
        productsAdapter?.apply {
            clearAllProducts()
            setProducts(ArrayList())
        }
        pageNumber = 1
        isLastPage = false
        // The paging state matches the page 1 just written into the map, so scrolling continues
        // from page 2.
        isLoading = false
        invokeIntent(
            ASQProductsIntent.GetProduct(
                productMap
            )
        )
    }

    /**
     * Builds the first-load query: category or brand, visibility in group 3, status in group 4,
     * then paging. It then clears the list and requests the products.
     */
    private fun getSortProductQueryMap(sortData: ArrayList<ASQSortChildDataItem>?) {
        productMap = HashMap()
        // Category/Brand Id
        if (categoryType == "TYPE_BRAND") {    // Brand
            productMap.put("searchCriteria[filterGroups][0][filters][0][field]", "brand")
            productMap.put("searchCriteria[filterGroups][0][filters][0][value]", "${category?.id}")
        } else {  // Category
            productMap.put("searchCriteria[filterGroups][0][filters][0][field]", "category_id")
            productMap.put("searchCriteria[filterGroups][0][filters][0][value]", "" + category?.id)
        }

        // Sort
        sortData?.let { sort ->
            for (sortItem in sort) {
                // Every entry writes sortOrders index 1, so when there are several entries only
                // the last one stays in the map.
                productMap.put("searchCriteria[sortOrders][1][field]", sortItem.field)
                productMap.put("searchCriteria[sortOrders][1][direction]", sortItem.value)
            }
        }

        productMap.put("searchCriteria[filterGroups][3][filters][0][condition_type]", "in")
        productMap.put("apicall", "1")

        productMap.put("searchCriteria[filterGroups][3][filters][0][field]", "visibility")
        productMap.put("searchCriteria[filterGroups][3][filters][0][value]", "4")

        productMap.put("searchCriteria[filterGroups][4][filters][0][field]", "status")
        productMap.put("searchCriteria[filterGroups][4][filters][0][value]", "1")

        // pageSize
        productMap.put("searchCriteria[pageSize]", "10")

        // pageNumber
        productMap.put("searchCriteria[currentPage]", "$pageNumber")

        requireView().findViewById<ShimmerFrameLayout>(R.id.productShimmerLayout).visible()
        requireView().findViewById<ShimmerFrameLayout>(R.id.productShimmerLayout).startShimmerAnimation()
        productsAdapter?.apply {
            clearAllProducts()
            setProducts(ArrayList())
        }

        pageNumber = 1
        isLastPage = false
        isLoading = false
        invokeIntent(
            ASQProductsIntent.GetProduct(
                productMap
            )
        )
    }

    private fun setWishList(wishList: ArrayList<Item>?) {
        this.wishList = wishList
        // The adapter gets the modified flag along with the list; processState clears the flag
        // afterwards.
        productsAdapter?.setWishList(wishList, isWishListModified)
    }

    /**
     * On a successful add, the analytics event uses the product found in the adapter by id. The
     * wish list is then fetched again so the adapter shows the new entry.
     */
    private fun setAddToWishList(addToWishListResponse: ASQAddToWishListResponse?) {
        addToWishListResponse?.let {
            // Need to refresh wish list
            isWishListModified = true

            val product = productsAdapter?.getProductById(it.product_id)

            ASQAnalyticsUtils.addToWishList(
                activityContext,
                productsAdapter?.getSkuById(it.product_id),
                category?.name ?: "",
                product?.price?.let { "" + it } ?: "",
                ASQPreference.getCurrencyCode(activityContext) ?: "",
                1
            )

            getWishList()
        }
    }

    /**
     * A failed delete changes nothing. A successful one marks the list modified and fetches it
     * again.
     */
    private fun setDeleteFromWishList(isDeleted: Boolean) {
        if (isDeleted) {
            // Need to refresh wish list
            isWishListModified = true
            getWishList()
        }
    }

    private fun getWishList() {
        invokeIntent(ASQProductsIntent.GetWishList)
    }

    override fun onResume() {
        super.onResume()

        // The global flag lets another screen ask for a refresh; it is cleared here so the list is
        // fetched once per request.
        if (ASQConstants.REFRESH_WISH_LIST) {
            getWishList()
            ASQConstants.REFRESH_WISH_LIST = false
        }
    }

    /**
     * "Go to cart" sets RESULT_OK and finishes the host activity. Dismiss only closes the dialog
     * and keeps the user on this list.
     */
    private fun showAddToCartDialog(product: ASQProductsItem?) {
        val dialogBuilder = ASQAddToCartDialog(activityContext)
        dialogBuilder.gotoCartClickListener {
            dialogBuilder.dismissDialog()
            activityContext.setResult(Activity.RESULT_OK)
            activityContext.finish()
        }

        dialogBuilder.setProductDetails(product?.name, product?.extension_attributes?.thumbnail_url)

        dialogBuilder.dismissClickListener {
            dialogBuilder.dismissDialog()
        }
        val dialog = dialogBuilder.create()
        dialog.alignBottom()
        dialog.show()
    }

    /**
     * The request sent is the one the adapter builds for the product. Both `!!` throw if the
     * product is null or the adapter is not created yet.
     */
    override fun addToCart(cartId: String?, request: ASQAddToCartRequest, product: ASQProductsItem?) {
        val addToCartRequest = productsAdapter?.getAddToCartRequest(product!!)
        invokeIntent(ASQProductsIntent.AddToCart(cartId, addToCartRequest!!, product))
    }

    override fun gotoProductDetails(product: ASQProductsItem) {
        goToConfigDetails(product)
    }

    /**
     * A user with no saved token gets the sign-in dialog instead of a wish-list request.
     */
    override fun addToWishList(wishListRequest: ASQAddToWishListRequest?) {
        if (ASQPreference.getUserToken(activityContext) != null) {
            invokeIntent(ASQProductsIntent.AddToWishListIntent(wishListRequest))
        } else {
            showSignInDialog()
        }
    }

    override fun deleteItemFromWishList(item: Item) {
        invokeIntent(ASQProductsIntent.DeleteItemFromWishList(item))
    }

    override fun onViewOptionsClick(productItem: ASQProductsItem) {
        goToConfigDetails(productItem)
    }

    private fun showSignInDialog() {
        val dialogBuilder = ASQSignInDialog(activityContext)
        dialogBuilder.signInClickListener {
            dialogBuilder.dismissDialog()
            gotoSignIn()
        }

        dialogBuilder.dismissClickListener {
            dialogBuilder.dismissDialog()
        }
        val dialog = dialogBuilder.create()
        dialog.alignBottom()
        dialog.show()
    }

    /**
     * Opens login in guest mode. Its SIGN_IN_REQUEST result is not handled by this fragment's
     * onActivityResult.
     */
    internal fun gotoSignIn() {
        val intent = Intent(activityContext, ASQLoginActivity::class.java)
        intent.putExtra("IS_FROM_GUEST", true)
        startActivityForResult(intent, ASQConstants.SIGN_IN_REQUEST)
    }
}
