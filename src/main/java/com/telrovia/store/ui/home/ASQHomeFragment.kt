/*
 * Home screen that loads banners, store settings, categories, product lines and brand options
 * through MVI intents, then shows whatever states the controller sends back. Loading starts in
 * loadData, which runs once the view model is ready and again on each pull-to-refresh.
 * processState receives each result, fills the adapters built in initView, stops the matching
 * shimmer and ends the refresh spinner. setCategories keeps the parent category and product-line
 * items it finds in fields, and the "view all" handlers read those fields later. Every navigation
 * path opens ASQContainerActivity for result with PRODUCT_REQUEST; the paths differ in FRAGMENT_ID
 * and the extras they pass.
 */
package com.telrovia.store.ui.home

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.core.view.ViewCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.OnClick
import com.telrovia.store.R
import com.telrovia.store.adapter.ASQHomeBannerPagerAdapter
import com.telrovia.store.adapter.ASQHomeCategoriesAdapter
import com.telrovia.store.adapter.ASQOurBrandsAdapter
import com.telrovia.store.adapter.ASQProductLineAdapter
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.model.ASQCategoryItem
import com.telrovia.store.network.response.banner.ASQBanner
import com.telrovia.store.network.response.banner.ASQBannerResponse
import com.telrovia.store.network.response.category.ASQCategoryResponse
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.network.response.store.ASQStoreFromServerResponse
import com.telrovia.store.ui.common.ASQContainerActivity
import com.telrovia.store.ui.home.mvi.ASQHomeController
import com.telrovia.store.ui.home.mvi.ASQHomeIntent
import com.telrovia.store.ui.home.mvi.ASQHomeState
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.gridLayoutManager
import com.telrovia.store.utils.horizontalLayoutManager
import com.telrovia.store.utils.visible
import kotlinx.android.synthetic.main.fragment_home.*
import kotlin.math.roundToInt

/**
 * Binds the fragment to ASQHomeController, which receives ASQHomeIntent values and sends
 * ASQHomeState values back. The fragment also acts as its own pull-to-refresh listener.
 */
class ASQHomeFragment : ASQBaseViewModelFragment<ASQHomeIntent, ASQHomeState, ASQHomeController>(
    ASQHomeController::class.java
), SwipeRefreshLayout.OnRefreshListener {
    /**
     * The three adapters are created in initView and stay null before that, so any ?. call made on
     * them earlier does nothing.
     */
    private var homeCategoryAdapter: ASQHomeCategoriesAdapter? = null
    private var productLineAdapter: ASQProductLineAdapter? = null
    private var brandsAdapter: ASQOurBrandsAdapter? = null
    /**
     * Parent items that setCategories captures when their ids match getCategoryId() or
     * getProductLineId(). gotoProductAllList and gotoAllCategories send them as CATEGORY_DATA.
     */
    private var categoryItem: ASQCategoryItem? = null
    private var productLineItem: ASQCategoryItem? = null
    private var brandItem: ASQCategoryItem? = null
    /**
     * The full list from the latest GetCategories state. A banner click of type "category" looks
     * up its target here, and finds nothing until the first category load has finished.
     */
    private var categoryItems: List<ASQCategoryItem>? = null
    /**
     * Replaced with a new map each time getCategoryMap runs.
     */
    private var categoryMap: HashMap<String, String> = HashMap()

    /**
     * Start at 0 and change only when setCategories finds a matching id. Their values pick which
     * items count as children and are passed on to ASQHomeActivity.
     */
    private var categoryParentId: Int? = 0
    private var productLineParentId: Int? = 0
    private var brandParentId: Int? = 0

    /**
     * Starts the first load. onRefresh later repeats the same sequence.
     */
    override fun onViewModelReady() {
        loadData()
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    override fun getLayoutId(): Int = R.layout.fragment_home

    /**
     * Each "view all" handler navigates only when ASQUtils.singleClick() returns true.
     */
    @OnClick(R.id.viewAllCategories)
    fun viewAllCategories() {
        if (ASQUtils.singleClick()) gotoProductAllList("Shop By Products")
    }

    @OnClick(R.id.viewAllProductLine)
    fun viewAllProductLine() {
        if (ASQUtils.singleClick())gotoProductAllList("Shop By Product Line")
    }

    @OnClick(R.id.viewAllBrands)
    fun viewAllBrand() {
        if (ASQUtils.singleClick())gotoAllBrands()
    }

    /**
     * The spinner is started by hand here. It is turned off only by the GetCategories, Failure and
     * Logout states.
     */
    override fun onRefresh() {
        swipeRefreshLayout.setRefreshing(true)
        loadData()
    }

    private fun loadData() {
        // Sent first. Its FilterAttributes state leads processState to request the "brand"
        // options.
        invokeIntent(ASQHomeIntent.FilterAttributes)
        invokeIntent(ASQHomeIntent.GetStoreIntent)
        // Uses the selected store view's id as the banner id, or 0 when no store view is selected.
        val bannerId = getSelectedStoreView()?.id ?: 0
        invokeIntent(ASQHomeIntent.GetBannerIntent(bannerId))
        val categoryMap = getCategoryMap()
        invokeIntent(ASQHomeIntent.GetCategoryIntent(categoryMap))
    }

    /**
     * Routes each controller state to its UI update. Any state not listed here is ignored.
     */
    override fun processState(state: ASQHomeState) {
        when (state) {
            is ASQHomeState.GetCategories -> {
                requestDidFinish()
                setCategories(state.categoryResponse?.items)
                swipeRefreshLayout.setRefreshing(false)
            }

            is ASQHomeState.GoToProduct -> {
                requestDidFinish()
                gotoProductList(state.category, state.categoryResponse, state.type)
            }

            is ASQHomeState.Loading -> {
                requestDidStart()
            }

            is ASQHomeState.Failure -> {
                requestDidFinish()
                swipeRefreshLayout.setRefreshing(false)
            }

            is ASQHomeState.GetFilterOptionsState -> {
                requestDidFinish()
                // Drops options whose label is null, empty or only whitespace. For example, labels
                // [" ", null, "B", "A"] become ["B", "A"], and sorting by label then gives ["A",
                // "B"].
                val items = state.attributeOptions
                ?.filter { it.label?.trim().isNullOrEmpty().not() }
                // The brands heading and grid appear only when at least one labelled option is
                // left; otherwise both are hidden.
                if (items.isNullOrEmpty().not()) {
                    brandsAdapter?.setBrand(ArrayList(items!!.sortedBy { it.label }))
                    brandShimmerLayout.stopShimmerAnimation()
                    brandShimmerLayout.gone()
                    brandsHeading.visible()
                    ourBrands.visible()
                } else {
                    brandsHeading.gone()
                    ourBrands.gone()
                }
            }

            is ASQHomeState.GetBanner -> {
                // The GetBanner and GetStore states update only their own data and do not touch
                // the loading indicator.
                setBannerData(state.bannerResponse)
            }

            is ASQHomeState.Logout -> {
                requestDidFinish()
                swipeRefreshLayout.setRefreshing(false)
                logOut()
            }

            is ASQHomeState.FilterAttributes -> {
                requestDidFinish()
                // Asks for the options of the "brand" attribute, which come back as
                // GetFilterOptionsState.
                invokeIntent(ASQHomeIntent.GetFilterOptionsIntent("brand"))
            }

            is ASQHomeState.GetStore -> {
                setStoreData(state.storeResponse)
            }

            else -> {}
        }
    }

    /**
     * Finds the parent items, reports their ids to the host activity and then lists their
     * children. Example: with getCategoryId()==5 and getProductLineId()==7, the items {id 5}, {id
     * 7}, {parent 5}, {parent 7} give categories=[{parent 5}] and productLines=[{parent 7}].
     */
    private fun setCategories(categoryItems: List<ASQCategoryItem>?) {
        this.categoryItems = categoryItems
        categoryItems?.forEach {
            Log.d("NAME", "= ${it.name}")
        }

        // When no item matches, the earlier parent id is kept, so on a first load the filters look
        // for children with parent_id 0.
        categoryItems?.forEach { item ->
            if (item.id != null && item.id == getCategoryId()) {
                categoryParentId = item.id
                categoryItem = item
            }
            if (item.id != null && item.id == getProductLineId()) {
                productLineParentId = item.id
                productLineItem = item
            }
        }

        (activityContext as ASQHomeActivity).setCategoryParentId(
            categoryParentId,
            productLineParentId,
            brandParentId
        )

        // Filter categories from response based on parentId
        val categories = ArrayList(categoryItems?.filter { it.parent_id == categoryParentId } ?: emptyList())
        // Copied into ArrayList because setCategory and setProductLine receive ArrayList values.
        val productLines = ArrayList(categoryItems?.filter { it.parent_id == productLineParentId } ?: emptyList())

        // An empty result leaves the adapter and its shimmer as they were. Only the product-line
        // row is made visible here.
        if (categories.isNotEmpty()) {
            homeCategoryAdapter?.setCategory(categories)
            categoryShimmerLayout.stopShimmerAnimation()
            categoryShimmerLayout.gone()
        }
        if (productLines.isNotEmpty()) {
            productLineAdapter?.setProductLine(productLines)
            productLineShimmerLayout.stopShimmerAnimation()
            productLineShimmerLayout.gone()
            productLine.visible()
        }
    }

    /**
     * The value is the string "null", not a Kotlin null.
     */
    private fun getCategoryMap(): HashMap<String, String> {
        categoryMap = HashMap<String, String>()
        categoryMap["searchCriteria"] = "null"
        return categoryMap
    }

    /**
     * Does nothing when data is null. Otherwise it builds a pager adapter whose click handler
     * chooses the screen from additional_data.type; unknown types do nothing.
     */
    private fun setBannerData(bannerResponse: ASQBannerResponse) {
        bannerResponse.data?.let { banners ->
            placeHolder.gone()
            // The cast requires the response's list to be an ArrayList at runtime; otherwise it
            // throws ClassCastException.
            val adapter = ASQHomeBannerPagerAdapter(childFragmentManager, banners as ArrayList<ASQBanner>)
            adapter.setOnItemClickListener {
                when (it.additional_data?.type) {
                    "product" -> {
                        // Sends a product item that carries only the SKU to the config details
                        // screen.
                        it.additional_data?.sku?.let { sku ->
                            goToConfigDetails(ASQProductsItem(sku = sku))
                        }
                    }

                    "category" -> {
                        // Converts the banner id with toInt() and compares it with the loaded
                        // category ids. If there is no match, or no categories have loaded yet,
                        // nothing happens.
                        val category = categoryItems?.find { category -> category.id == it.additional_data?.id?.toInt() }
                        category?.let { cat ->
                            val categoryItem = ASQCategoryItem(
                                id = cat.id ?: getCategoryId(),
                                name = cat.name
                            )
                            // Always opens the product list (FRAGMENT_ID_PRODUCTS) with
                            // TYPE_CATEGORY, even if the category has children.
                            val intent = Intent(activityContext, ASQContainerActivity::class.java)
                            intent.putExtra("FRAGMENT_NAME", categoryItem.name)
                            intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_PRODUCTS)
                            intent.putExtra("CATEGORY_DATA", categoryItem)
                            intent.putExtra("CATEGORY_TYPE", "TYPE_CATEGORY")
                            activityContext.startActivityForResult(intent, ASQConstants.PRODUCT_REQUEST)
                        }
                    }

                    "brand" -> {
                        // Uses the banner's value as the brand id and an empty brand name.
                        it.additional_data?.value?.let { brand ->
                            gotoProductList("", brand)
                        }
                    }
                }
            }
            homeBanner.adapter = adapter
            // The page indicator is attached only when there are at least two banners.
            if (banners.size > 1) {
                indicator.setViewPager(homeBanner)
                indicator.visible()
            } else {
                indicator.gone()
            }
            if (banners.isNotEmpty()) {
                placeHolder.gone()
            } else {
                placeHolder.visible()
            }
        }
    }

    /**
     * Chooses the screen from the controller's response for the tapped item. Child items open the
     * sub-category screen; null or empty items open the product list. Both pass the same name,
     * item and type.
     */
    private fun gotoProductList(
        category: ASQCategoryItem,
        categoryResponse: ASQCategoryResponse,
        type: String,
    ) {
        categoryResponse.items.let { items ->
            if (items.isNullOrEmpty().not()) {
                val intent = Intent(activityContext, ASQContainerActivity::class.java)
                intent.putExtra("FRAGMENT_NAME", category.name)
                intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_SUB_CATEGORY)
                intent.putExtra("CATEGORY_DATA", category)
                intent.putExtra("CATEGORY_TYPE", type)
                activityContext.startActivityForResult(intent, ASQConstants.PRODUCT_REQUEST)
            } else {
                val intent = Intent(activityContext, ASQContainerActivity::class.java)
                intent.putExtra("FRAGMENT_NAME", category.name)
                intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_PRODUCTS)
                intent.putExtra("CATEGORY_DATA", category)
                intent.putExtra("CATEGORY_TYPE", type)
                activityContext.startActivityForResult(intent, ASQConstants.PRODUCT_REQUEST)
            }
        }
    }

    /**
     * Titles the config details screen with the our_product_line string and asks for the image
     * header.
     */
    private fun goToConfigDetails(product: ASQProductsItem) {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra(
            "FRAGMENT_NAME",
            activityContext.resources.getString(R.string.our_product_line)
        )
        intent.putExtra("IMAGE_HEADER", true)
        intent.putExtra("PRODUCT_DATA", product)
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_CONFIG_DETAILS)
        activityContext.startActivityForResult(intent, ASQConstants.PRODUCT_REQUEST)
    }

    /**
     * brandId must be a numeric string; toInt() throws NumberFormatException otherwise.
     */
    private fun gotoProductList(brand: String, brandId: String) {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra("FRAGMENT_NAME", brand)
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_PRODUCTS)
        intent.putExtra(
            "CATEGORY_DATA",
            ASQCategoryItem(id = brandId.toInt(), name = brand)
        )
        intent.putExtra("CATEGORY_TYPE", "TYPE_BRAND")
        activityContext.startActivityForResult(intent, ASQConstants.PRODUCT_REQUEST)
    }

    /**
     * Finds the store whose id matches the selected store and saves its name, its data and its
     * currency. Within that store, the view matching the selected store view sets the language.
     */
    private fun setStoreData(storeResponse: ASQStoreFromServerResponse) {
        storeResponse.data?.let { storeResponses ->
            for (item in storeResponses) {
                if (item.id == getSelectedStore()?.id) {
                    ASQPreference.saveStoreName(activityContext, item.store_name_english)
                    ASQPreference.saveSelectedStore(activityContext, item)
                    ASQPreference.saveCurrencyCode(activityContext, item.additional_data?.currency)
                    item.storeViews?.forEach { storeView ->
                        if (storeView.id == getSelectedStoreView()?.id) {
                            // Saves the part after the first underscore: a code "ab_cd" saves
                            // "cd", and "ab_cd_ef" also saves "cd". A code with no underscore is
                            // saved whole, null included.
                            if (storeView.store_view_code?.contains("_") == true)
                                storeView.store_view_code?.split("_")?.let { parts ->
                                    ASQPreference.saveLanguageCode(
                                        activityContext,
                                        parts[1]
                                    )
                                }
                            else {
                                ASQPreference.saveLanguageCode(
                                    activityContext,
                                    storeView.store_view_code
                                )
                            }
                            ASQPreference.saveSelectedLanguage(activityContext, storeView)
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps the type label to a captured parent item and opens the sub-category screen. An
     * unrecognised label sends null as the name and category.
     */
    private fun gotoAllCategories(categoryType: String, parentId: Int?) {
        val category = when (categoryType) {
            "Shop By Brand" -> brandItem
            "Shop By Product Line" -> productLineItem
            "Shop By Products" -> categoryItem
            else -> null
        }
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra("FRAGMENT_NAME", category?.name)
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_SUB_CATEGORY)
        intent.putExtra("CATEGORY_DATA", category)
        intent.putExtra("CATEGORY_TYPE", categoryType)
        activityContext.startActivityForResult(intent, ASQConstants.PRODUCT_REQUEST)
    }

    /**
     * Opens the product list for the captured category or product-line parent. It is null if
     * setCategories has not matched one yet.
     */
    private fun gotoProductAllList(type: String) {
        val category = when (type) {
            "Shop By Products" -> categoryItem
            "Shop By Product Line" -> productLineItem
            else -> null
        }
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra("FRAGMENT_NAME", category?.name)
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_PRODUCTS)
        intent.putExtra("CATEGORY_DATA", category)

        intent.putExtra("CATEGORY_TYPE", type)
        // FLAG_ACTIVITY_SINGLE_TOP is set only on this path.
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        activityContext.startActivityForResult(intent, ASQConstants.PRODUCT_REQUEST)

    }

    /**
     * Opens the brand list screen without any category data.
     */
    private fun gotoAllBrands() {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra("FRAGMENT_NAME", getString(R.string.shop_by_brands))
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_BRAND_LIST)
        activityContext.startActivityForResult(intent, ASQConstants.PRODUCT_REQUEST)
    }

    private fun initView() {
        swipeRefreshLayout.setColorSchemeColors(
            ASQUtils.getColor(
                activityContext,
                R.color.theme_color
            )
        )
        swipeRefreshLayout.setOnRefreshListener(this)
        // Sizes the banner area to three quarters of the device width, so a 1080 px wide screen
        // gets an 810 px high banner.
        homeBannerContainer.layoutParams.height = (ASQUtils.getDeviceWidth(activityContext) * 0.75f).roundToInt()
        ASQUtils.setValueToView(storeName, getSelectedStore()?.store_name_english)
        // The shimmers run until the matching state supplies data and stops them.
        categoryShimmerLayout.startShimmerAnimation()
        productLineShimmerLayout.startShimmerAnimation()
        brandShimmerLayout.startShimmerAnimation()
        categoriesList.horizontalLayoutManager(
            ASQUtils.getDimen(activityContext, R.dimen.margin_small),
            ASQUtils.getDimen(activityContext, R.dimen.margin_medium)
        )
        productLine.horizontalLayoutManager(
            ASQUtils.getDimen(activityContext, R.dimen.margin_small),
            ASQUtils.getDimen(activityContext, R.dimen.margin_medium)
        )
        // Shows brands in a two-column grid.
        ourBrands.gridLayoutManager(ASQUtils.getDimen(activityContext, R.dimen.margin_normal), 2, false, false)
        // Category and product-line taps go through GoToProductIntent, and the controller answers
        // with GoToProduct, which gotoProductList handles. Brand taps navigate directly.
        homeCategoryAdapter = ASQHomeCategoriesAdapter(activityContext).apply {
            setItemClick { category, _ ->
                if (ASQUtils.singleClick()) invokeIntent(
                    ASQHomeIntent.GoToProductIntent(
                        category,
                        "TYPE_CATEGORY"
                    )
                )
            }
        }
        categoriesList.adapter = homeCategoryAdapter

        productLineAdapter = ASQProductLineAdapter(activityContext).apply {
            setItemClick { productLine, _ ->
                if (ASQUtils.singleClick()) invokeIntent(
                    ASQHomeIntent.GoToProductIntent(
                        productLine,
                        "TYPE_PRODUCT_LINE"
                    )
                )
            }
        }
        productLine.adapter = productLineAdapter

        brandsAdapter = ASQOurBrandsAdapter(activityContext).apply {
            setItemClick { brand, brandId ->
                if (ASQUtils.singleClick()) gotoProductList(brand, brandId)
            }
        }
        ourBrands.adapter = brandsAdapter

        setCommercialRegNo()
        // Stops the product-line list from taking part in nested scrolling.
        ViewCompat.setNestedScrollingEnabled(productLine, false)
    }

    fun scrollToTop(){
        // Smoothly scrolls the home content back to its top-left corner.
        scrollContainer.smoothScrollTo(0,0)
    }

    // The commercial registration number is only shown for Saudi stores
    private fun setCommercialRegNo() {
        val storeCode = ASQPreference.getStoreCode(activityContext)
        // Case-sensitive substring test on the saved store code. When it does not match, the
        // layout keeps the visibility set in the layout file.
        if (storeCode != null && storeCode.contains("sa")) {
            commercialRegNoLayout?.visible()
        }
    }
}
