/*
 * Shows a single product's details and lets the user pick a variant, add it to the cart or
 * wishlist, and read or write reviews. Arguments from the bundle decide the first request: a
 * product passed in is sent to the controller as GetConfigProduct, while a PRODUCT_URL argument is
 * looked up by its url_key. Each answer arrives in processState, which routes it to a renderer;
 * several renderers send further intents whose results come back through processState too. The
 * fields product, selectedProduct, selectedCapacity, selectedBottleType and isBottleType are
 * shared by the variant chips, the price text, add-to-cart and the discount and installment views.
 */
package com.telrovia.store.ui.products

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.telrovia.store.R
import com.telrovia.store.adapter.ASQItemQuantityListAdapter
import com.telrovia.store.adapter.ASQProductItemImageListAdapter
import com.telrovia.store.adapter.ASQRatingsListAdapter
import com.telrovia.store.adapter.ASQViewPagerAdapter
import com.telrovia.store.app.ASQAttributesConstants
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.dialogs.ASQAddToCartDialog
import com.telrovia.store.dialogs.ASQSignInDialog
import com.telrovia.store.model.ASQCartItem
import com.telrovia.store.model.ASQCategoryItem
import com.telrovia.store.model.ASQImageItem
import com.telrovia.store.network.request.cart.ASQAddToCartRequest
import com.telrovia.store.network.request.wish_list.ASQAddToWishListRequest
import com.telrovia.store.network.request.wish_list.WishlistItem
import com.telrovia.store.network.response.attribute.ASQAttributeResponse
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.network.response.wish_list.ASQAddToWishListResponse
import com.telrovia.store.network.response.wishlist.ASQWishListResponse
import com.telrovia.store.network.response.wishlist.Item
import com.telrovia.store.ui.common.ASQContainerActivity
import com.telrovia.store.ui.common.ASQWebViewActivity
import com.telrovia.store.ui.login.ASQLoginActivity
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.ui.products.mvi.ASQProductsController
import com.telrovia.store.ui.products.mvi.ASQProductsIntent
import com.telrovia.store.ui.products.mvi.ASQProductsState
import com.telrovia.store.utils.ASQAnalyticsUtils
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.HorizontalSpacesItemDecoration
import com.telrovia.store.utils.SpacesItemDecoration
import com.telrovia.store.utils.alignBottom
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.visible
import com.google.firebase.appindexing.FirebaseAppIndex
import com.google.firebase.appindexing.FirebaseUserActions
import com.google.firebase.appindexing.Indexable
import com.google.firebase.appindexing.builders.Actions
import kotlinx.android.synthetic.main.fragment_product_details.*
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.min

/**
 * Screen for one product, driven by ASQProductsIntent requests and ASQProductsState answers. Most
 * renderers read the shared product and selection fields instead of taking them as parameters, so
 * the order in which they are called decides what is shown.
 */
class ASQProductDetailsFragment :
    ASQBaseViewModelFragment<ASQProductsIntent, ASQProductsState, ASQProductsController>(
        ASQProductsController::class.java
    ) {

    override fun getLayoutId() = R.layout.fragment_product_details

    /**
     * Product being shown. It is replaced by setProductData, which also narrows its childProducts
     * to those with visibility 1, so later readers only ever see visible children.
     */
    private var product: ASQProductsItem? = null
    private var category: ASQCategoryItem? = null
    /**
     * Non-null while the current product was found in the fetched wishlist. It decides whether the
     * wishlist button deletes or adds.
     */
    private var wishlistItem: Item? = null
    private var ratingListAdapter: ASQRatingsListAdapter? = null
    /**
     * Read from IS_FROM_CHECKOUT. When true, initViews hides the add-to-cart container and the
     * review button.
     */
    private var isFromCheckout = false
    /**
     * When this is set, the product is fetched by url_key instead of taken from PRODUCT_DATA.
     */
    private var productUrl: String? = null
    /**
     * Taken from the url_key custom attribute and used to build the app-indexing URL.
     */
    private var productUrlKey: String? = null
    /**
     * Child or parent product whose price is displayed and whose sku goes into the cart request.
     * It is null when no child matches the chosen chips.
     */
    private var selectedProduct: ASQProductsItem? = null
    /**
     * Guard that lets addToAnalytics log only one view event per fragment instance.
     */
    private var isAnalyticsAdded = false

    override fun initViews(
        view: View,
        savedInstanceState: Bundle?
    ) {
        // Arguments are read first because initViews uses isFromCheckout to decide which buttons
        // to show.
        loadListDataFromBundle()
        initViews()
    }

    override fun onViewModelReady() {
        // Without a PRODUCT_URL argument, PRODUCT_DATA must have supplied a product, or the !!
        // below throws.
        if (productUrl === null) {
            invokeIntent(ASQProductsIntent.GetConfigProduct(product!!))
        } else {
            // App-link path: the product is searched by its url_key, and the answer comes back as
            // GetProductDetails.
            val map = getProductQueryMap()
            invokeIntent(ASQProductsIntent.GetAppLinkProduct(map))
        }
    }

    /**
     * Maps every controller state to view updates. Loading starts the progress indicator, and most
     * result states stop it. Bottle type, ingredient, review and configurable-attribute results
     * only update their own views here.
     */
    override fun processState(state: ASQProductsState) {
        when (state) {
            is ASQProductsState.Loading -> {
                requestDidStart()
            }
            is ASQProductsState.GetConfigProduct -> {
                requestDidFinish()
                setConfigProductDetails(state.productResponse)
            }
            is ASQProductsState.GetProductDetails -> {
                requestDidFinish()
                setProductData(state.product)
            }
            is ASQProductsState.Failure -> {
                // Failure only stops the progress indicator, while FailureData also shows the
                // server's error message.
                requestDidFinish()
            }
            is ASQProductsState.FailureData -> {
                requestDidFinish()
                showToast(state.error?.errorMessage)
            }
            is ASQProductsState.GetBottleTypeAttributes -> {
                setBottleType(state.attributeCode, state.attributes)
            }
            is ASQProductsState.GetIncredients -> {
                setIngredientViews(state.incredients)
            }
            is ASQProductsState.GetProductReviews -> {
                ratingListAdapter?.setReviewList(state.reviews)
                // The count is read back from the adapter after the list is set, so an empty or
                // missing list shows the no-reviews placeholder. A null adapter counts as 0.
                if ((ratingListAdapter?.itemCount ?: 0) > 0) {
                    noReviews.gone()
                    ratingsList.visible()
                } else {
                    noReviews.visible()
                    ratingsList.gone()
                }
            }
            is ASQProductsState.AddToWishList -> {
                setAddToWishList(state.addToWishListResponse)
                // The wishlist is fetched again so that wishlistItem holds the server's entry,
                // which a later tap needs in order to delete it.
                invokeIntent(ASQProductsIntent.GetWishList)

            }
            is ASQProductsState.GetWishList -> {
                // Show Already in Wishlist on Correct product item
                requestDidFinish()
                setWishList(state.wishList)
            }
            is ASQProductsState.DeleteWishListItem -> {
                deletedWishList(state.isDeleted)
                // Refetches the wishlist so the icon and wishlistItem follow the server after a
                // delete.
                invokeIntent(ASQProductsIntent.GetWishList)
            }
            is ASQProductsState.AddToCartState -> {
                processAddToCart(state.product)
            }
            is ASQProductsState.GetAttributes -> {
                requestDidFinish()
                setAttributes(
                    state.attributeCode,
                    state.attributes
                )
            }
            is ASQProductsState.GetConfigProductAttributes -> {
                setConfigAttributes(state.attributeMap)
            }

            is ASQProductsState.ProductNotFound -> {
                // No product matched, so the details background is swapped for the empty-data
                // container.
                requestDidFinish()
                noDataContainer.visible()
                product_details_bg.gone()
            }
        }
    }

    /**
     * Chosen capacity or bottle_capacity chip. Tapping the same value again clears it.
     */
    private var selectedCapacity: ASQAttributeResponse? = null
    private var selectedBottleType: ASQAttributeResponse? = null
    /**
     * Shared by the configurable path (setConfigAttributes) and the simple path (setAttributes).
     * Whichever runs last owns the capacity list.
     */
    private var capacityAdapter: ASQItemQuantityListAdapter? = null

    /**
     * Receives a map from child sku to attribute code to attribute, and builds deduplicated,
     * sorted chip lists for capacity, bottle_capacity and bottle_type. Every value first gets
     * productSku set to its child's sku. Only the first value seen for each code and value is
     * kept, so two children both offering capacity "100" give one chip.
     */
    private fun setConfigAttributes(attributeMap: HashMap<String, HashMap<String, ASQAttributeResponse?>>) {
        val capacityValues = arrayListOf<ASQAttributeResponse>()
        val bottleCapacityList = arrayListOf<ASQAttributeResponse>()
        val bottleTypeValues = arrayListOf<ASQAttributeResponse>()
        attributeMap.entries.forEach { attributes ->
            attributes.value.entries.forEach { (key, value) ->
                value?.productSku = attributes.key
                // The capacity and bottle_capacity values are collected separately, but both end
                // up in capacityList.
                if (key == "capacity") {
                    if (!capacityValues.any { value?.value == it.value }) {
                        value?.let {
                            capacityValues.add(it)
                        }
                    }
                }
                if (key == "bottle_capacity") {
                    if (!bottleCapacityList.any { value?.value == it.value }) {
                        value?.let {
                            bottleCapacityList.add(it)
                        }
                    }
                }
                if (key == "bottle_type") {
                    if (!bottleTypeValues.any { value?.value == it.value }) {
                        value?.let {
                            bottleTypeValues.add(it)
                        }
                    }
                }
            }
        }
        // Selections and the bottle type row are reset before rebuilding, so chips from an earlier
        // answer do not survive a refresh.
        bottleTypeLayout.gone()
        selectedCapacity = null
        selectedBottleType = null
        // The values are compared as text, so "100" sorts before "50".
        val newCapacityList = arrayListOf(
            *capacityValues.sortedBy { it.value }.toTypedArray()
        )
        val newBottleCapacityList = arrayListOf(
            *bottleCapacityList.sortedBy { it.value }.toTypedArray()
        )
        val newBottleTypeList = arrayListOf(
            *bottleTypeValues.sortedBy { it.value }.toTypedArray()
        )
        ASQUtils.setValueToView(capacity, getString(R.string.capacity))
        if (newCapacityList.isNotEmpty()) {
            capacityAdapter = ASQItemQuantityListAdapter(activityContext, newCapacityList)
            capacityAdapter?.setAttributeSelectListener {
                if (selectedCapacity?.value == it.value) {
                    selectedCapacity = null
                    setProductPrice()
                } else {
                    selectedCapacity = it
                    setProductPrice()
                }
            }
            capacityList.adapter = capacityAdapter
        }
        // When both capacity and bottle_capacity values exist, this adapter replaces the capacity
        // one in both capacityList and capacityAdapter.
        if (newBottleCapacityList.isNotEmpty()) {
            capacityAdapter = ASQItemQuantityListAdapter(activityContext, newBottleCapacityList)
            capacityAdapter?.setAttributeSelectListener {
                if (selectedCapacity?.value == it.value) {
                    selectedCapacity = null
                    setProductPrice()
                } else {
                    selectedCapacity = it
                    setProductPrice()
                }
            }
            capacityList.adapter = capacityAdapter
        }
        if (newBottleTypeList.isNotEmpty()) {
            // Switches the screen into two-attribute mode: the label changes to bottle capacity,
            // and the first bottle type is preselected.
            isBottleType = true
            ASQUtils.setValueToView(capacity, getString(R.string.bottle_capacity))
            bottleTypeLayout.visible()
            val bottleTypeAdapter = ASQItemQuantityListAdapter(activityContext, newBottleTypeList)
            bottleTypeAdapter.setAttributeSelectListener {
                if (selectedBottleType?.value == it.value) {
                    selectedBottleType = null
                    setProductPrice()
                } else {
                    selectedBottleType = it
                    setProductPrice()
                }
            }
            bottleTypeList.adapter = bottleTypeAdapter
            val eauToilatte = bottleTypeAdapter.getItemAt(0)
            selectedBottleType = eauToilatte
            bottleTypeAdapter.setSelectedPosition(0)
        }
        // Preselects the first capacity of whichever adapter was built last; stays null when
        // neither list had values. The price then follows the preselected chips.
        selectedCapacity = capacityAdapter?.getItemAt(0)
        capacityAdapter?.setSelectedPosition(0)
        // The price is only recomputed when there are visible children. Otherwise the parent price
        // written by setProductDetails stays.
        if (product?.childProducts.isNullOrEmpty().not()) setProductPrice()
    }

    /**
     * Picks the cheapest child that fits the current chips and writes its price. With both chips
     * chosen, a child must match bottle_capacity and bottle_type. In bottle-type mode with one
     * chip missing, the cheapest child overall is taken and priceLabel is shown. Otherwise a child
     * must match capacity or bottle_capacity. For example, capacity "100" with children X(100,
     * 50.0), Y(100, 45.0) and Z(50, 30.0) selects Y.
     */
    private fun setProductPrice() {
        val selectedItems = arrayListOf<ASQProductsItem>()
        // priceLabel is hidden by default and only shown in the bottle-type fallback branch below.
        priceLabel.gone()
        // In this branch only bottle_capacity is checked, not capacity.
        if (selectedCapacity != null && selectedBottleType != null) {
            product?.childProducts?.forEach {
                var skuAvailable = false
                var bottleTypeAvailable = false
                it.custom_attributes?.forEach { customAttributes ->

                    if (customAttributes.attribute_code == "bottle_capacity") {
                        val value = customAttributes.value
                        if (value == selectedCapacity?.value) {
                            skuAvailable = true
                        }
                    }
                    if (customAttributes.attribute_code == "bottle_type") {
                        val value = customAttributes.value
                        if (value == selectedBottleType?.value) {
                            bottleTypeAvailable = true
                        }
                    }
                }
                if (skuAvailable && bottleTypeAvailable) {
                    selectedItems.add(it)
                }
            }
        } else if (isBottleType) {

            // Every child must have a price here, or the !! throws.
            product?.childProducts?.minByOrNull { it.price!! }?.let {
                selectedItems.add(it)
            }
            priceLabel.visible()
        } else {
            product?.childProducts?.forEach {
                var skuAvailable = false
                it.custom_attributes?.forEach { customAttributes ->

                    if (customAttributes.attribute_code == "bottle_capacity" || customAttributes.attribute_code == "capacity") {
                        val value = customAttributes.value
                        if (value == selectedCapacity?.value) {
                            skuAvailable = true
                        }
                    }
                }
                if (skuAvailable) {
                    selectedItems.add(it)
                }
            }
        }

        // If nothing matched, selectedProduct becomes null, and setDiscountPrice then hides the
        // struck-through price and the installment container.
        selectedProduct = selectedItems.minByOrNull { it.price!! }

        ASQUtils.setValueToView(
            productPrice,
            "${ASQPreference.getCurrencyCode(activityContext)} ${ASQUtils.roundTwoDecimals(
                activityContext,
                ASQUtils.getAmountWithTax(
                    selectedProduct?.price, getSelectedStore()?.additional_data?.taxPercentage ?: 0F
                ),
                getSelectedStore()?.additional_data?.precisionLevel
            )}"
        )
        setDiscountPrice()
    }

    /**
     * Set to true only in setConfigAttributes. Nothing in this class sets it back to false.
     */
    private var isBottleType = false
    /**
     * Handles a configurable product. It renders the product first, then picks the first visible
     * child or the product itself, and sends a sku-to-attribute map to the controller, whose
     * GetConfigProductAttributes answer drives setConfigAttributes. Until that answer arrives, the
     * first child's price is shown.
     */
    private fun setConfigProductDetails(product: ASQProductsItem) {
        this.product = product
        setProductData(product)
        val attributes = hashMapOf<String, HashMap<String, Any>>()

        // setProductData has already filtered this same object's childProducts, so index 0 is the
        // first visible child.
        selectedProduct = if (!product.childProducts.isNullOrEmpty()) {
            product.childProducts?.get(0)
        } else {
            product
        }
        // setProductData already logged the parent, so this call returns at the isAnalyticsAdded
        // guard.
        addToAnalytics(selectedProduct!!)
        product.childProducts?.forEach {
            // Every visible child needs a sku, or the !! throws. Children without any of the three
            // codes still get an empty entry.
            val attributeChildProduct = attributes.getOrPut(it.sku!!) {
                hashMapOf()
            }
            it.custom_attributes?.forEach { attribute ->
                if (attribute.attribute_code.equals("capacity", ignoreCase = true) || attribute.attribute_code.equals("bottle_capacity", ignoreCase = true) || attribute.attribute_code.equals("bottle_type", ignoreCase = true)) {
                    attribute.value?.let { value ->
                        attributeChildProduct[attribute.attribute_code!!] = value
                    }
                }
            }
        }
        invokeIntent(ASQProductsIntent.GetConfigProductAttributes(attributes))
        setConfigProductItem(selectedProduct)
    }

    /**
     * Writes the given item's price and then lets setDiscountPrice overlay any special or store
     * discount.
     */
    private fun setConfigProductItem(selectedItem: ASQProductsItem?) {

        ASQUtils.setValueToView(
            productPrice,
            "${ASQPreference.getCurrencyCode(activityContext)} ${ASQUtils.roundTwoDecimals(
                activityContext,
                ASQUtils.getAmountWithTax(
                    selectedItem?.price,
                    getSelectedStore()?.additional_data?.taxPercentage ?: 0F
                ),
                getSelectedStore()?.additional_data?.precisionLevel
            )}"
        )
        setDiscountPrice()
    }

    /**
     * For a simple product, shows only the bottle type chip whose value matches the product's own
     * bottle_type. The attributes list serves only as a lookup table, and no match leaves the list
     * empty.
     */
    private fun setBottleType(attributeCode: String, attributes: List<ASQAttributeResponse>) {
        product?.custom_attributes?.forEach {
            if (it.attribute_code.toString()
                    .equals("bottle_type", ignoreCase = true) && attributeCode.equals("bottle_type", ignoreCase = true)
            ) {
                val bottles = arrayListOf<ASQAttributeResponse?>()
                bottles.add(attributes.firstOrNull { item ->
                    item.value.equals(it.value.toString(), ignoreCase = true)
                })
                ASQUtils.setValueToView(capacity, getString(R.string.bottle_capacity))
                bottleTypeList.adapter = ASQItemQuantityListAdapter(activityContext, ArrayList(bottles.filterNotNull()))
            }
        }
    }

    /**
     * Last attribute list received for capacity or bottle_capacity, used as a lookup by value.
     */
    private var capacityAttributes = listOf<ASQAttributeResponse>()
    /**
     * Icons and titles for gender and formulation. The gender item goes to the front and
     * formulation items are appended.
     */
    private var imageList: ArrayList<ASQImageItem> = ArrayList()
    /**
     * Simple-product counterpart of setConfigAttributes. For each capacity or bottle_capacity
     * attribute of the product, it shows the single chip whose value matches. It also shows the
     * bottle type row when the product has a bottle_type.
     */
    private fun setAttributes(attributeCode: String, attributes: List<ASQAttributeResponse>) {
        this.capacityAttributes = attributes
        if (attributeCode.equals(
                "capacity",
                ignoreCase = true
            ) || attributeCode.equals(
                "bottle_capacity",
                ignoreCase = true
            )) {
            product?.custom_attributes?.forEach {
                if (it.attribute_code.toString()
                        .equals("capacity", ignoreCase = true) || it.attribute_code.toString()
                        .equals("bottle_capacity", ignoreCase = true)
                ) {
                    val capacities = arrayListOf<ASQAttributeResponse?>()
                    capacities.add(capacityAttributes.firstOrNull { item ->
                        item.value.equals(it.value.toString(), ignoreCase = true)
                    })
                    ASQUtils.setValueToView(capacity, getString(R.string.capacity))
                    capacityAdapter = ASQItemQuantityListAdapter(activityContext, ArrayList(capacities.filterNotNull()))
                    capacityList.adapter = capacityAdapter
                }
                if (it.attribute_code.toString()
                        .equals("bottle_type", ignoreCase = true)
                ) {
                    bottleTypeLayout.visible()
                }
            }
        }
    }

    //    Set Product Data
    private fun setProductData(product: ASQProductsItem) {
        // The children are filtered here, before any reader touches them, so hidden children never
        // appear in chips, prices or the cart.
        this.product = product
        addToAnalytics(product)
        this.product?.childProducts = product.childProducts?.filter {
            it.visibility == 1
        }
        val imgArray: ArrayList<String> = ArrayList()
        product.media_gallery_entries?.forEach {
            // Each image URL is the product's media_url followed by the entry's file path.
            imgArray.add(product.extension_attributes?.media_url + it?.file)
        }
        initViewPager(imgArray)
        // Each call fetches the wishlist and the reviews again, and re-indexes the product.
        invokeIntent(ASQProductsIntent.GetWishList)
        product.id?.let { it1 -> getProductReviews(it1) }
        setProductDetails()
        product_details_bg.visible()
        noDataContainer.gone()
        // This runs after setProductDetails, because indexing reads its description from the
        // product_details view that method fills.
        indexProduct()
    }

    //    Init Views
    private fun initViews() {

        if (isFromCheckout) {
            addToCartContainer.gone()
            add_review.gone()
        } else {
            addToCartContainer.visible()
            add_review.visible()
        }
        capacityList.layoutManager = LinearLayoutManager(activityContext, RecyclerView.HORIZONTAL, false)
        capacityList.addItemDecoration(HorizontalSpacesItemDecoration(
            ASQUtils.getDimen(activityContext, R.dimen.margin_normal),
            ASQPreference.getLanguageCode(activityContext) == "ar"
        ))

        bottleTypeList.layoutManager = LinearLayoutManager(activityContext, RecyclerView.HORIZONTAL, false)
        bottleTypeList.addItemDecoration(HorizontalSpacesItemDecoration(
            ASQUtils.getDimen(activityContext, R.dimen.margin_normal),
            ASQPreference.getLanguageCode(activityContext) == "ar"
        ))

        productCardImageList.layoutManager = LinearLayoutManager(activityContext, RecyclerView.HORIZONTAL, false)
        productCardImageList.addItemDecoration(HorizontalSpacesItemDecoration(
            ASQUtils.getDimen(activityContext, R.dimen.margin_normal),
            ASQPreference.getLanguageCode(activityContext) == "ar"
        ))

        ratingsList.layoutManager = LinearLayoutManager(activityContext)
        ratingsList.addItemDecoration(
            SpacesItemDecoration(
                topSpace = ASQUtils.getDimen(activityContext, R.dimen.margin_medium)
            )
        )
        ratingListAdapter = ASQRatingsListAdapter(activityContext)
        ratingsList.adapter = ratingListAdapter
    }

    //    Product Details Screen
    private fun setProductDetails() {
        product?.let {
            ASQUtils.setValueToView(productName, product?.name)

            ASQUtils.setValueToView(
                productPrice,
                "${ASQPreference.getCurrencyCode(activityContext)} ${ASQUtils.roundTwoDecimals(
                    activityContext,
                    ASQUtils.getAmountWithTax(
                        product?.price,
                        getSelectedStore()?.additional_data?.taxPercentage ?: 0F
                    ),
                    getSelectedStore()?.additional_data?.precisionLevel
                )}"
            )

            it.custom_attributes?.forEach { attribute ->
                if (attribute.attribute_code.equals("short_description", ignoreCase = true)) {
                    ASQUtils.setTextViewHTML(
                        product_details,
                        attribute.value.toString(),
                        object : ASQUtils.ANLinkClickCallback {
                            override fun onClick(title: String?, url: String?) {
                            }
                        }
                    )
                }
                if (attribute.attribute_code.equals("gender", ignoreCase = true)) {
                    val value = attribute.value
                    val item = ASQImageItem()
                    // The gender value must parse as an integer, or parseInt throws. A code that
                    // matches none of the four branches still inserts an item with no image or
                    // title.
                    when (Integer.parseInt(value.toString())) {
                        ASQConstants.WOMEN -> {
                            val drawable =
                                ASQUtils.getDrawableByName(activityContext, "gender_$value")
                            drawable?.let { if (it != 0) item.image = it }
                            item.title = activityContext.resources.getString(R.string.for_her)
                        }
                        ASQConstants.MEN -> {
                            val drawable =
                                ASQUtils.getDrawableByName(activityContext, "gender_$value")
                            drawable?.let { if (it != 0) item.image = it }
                            item.title = activityContext.resources.getString(R.string.for_him)
                        }
                        ASQConstants.UNISEX -> {
                            val drawable =
                                ASQUtils.getDrawableByName(activityContext, "gender_$value")
                            drawable?.let { if (it != 0) item.image = it }
                            item.title = activityContext.resources.getString(R.string.unisex)
                        }
                        ASQConstants.KIDS -> {
                            val drawable =
                                ASQUtils.getDrawableByName(activityContext, "gender_$value")
                            drawable?.let { if (it != 0) item.image = it }
                            item.title = activityContext.resources.getString(R.string.for_kid)
                        }
                    }
                    imageList.add(0, item)
                }
                if (attribute.attribute_code.equals("capacity", ignoreCase = true)) {
                    // Remembers which capacity code was requested. The answer reaches
                    // setAttributes with the same code.
                    productAttributeCode = "capacity"
                    invokeIntent(ASQProductsIntent.GetAttributes(productAttributeCode))
                }
                if (attribute.attribute_code.equals("bottle_capacity", ignoreCase = true)) {
                productAttributeCode = "bottle_capacity"
                invokeIntent(ASQProductsIntent.GetAttributes(productAttributeCode))
            }
                if (attribute.attribute_code.equals("bottle_type", ignoreCase = true)) {

                    invokeIntent(ASQProductsIntent.GetBottleTypeAttributes("bottle_type"))
                }
            if (attribute.attribute_code.equals("formulation", ignoreCase = true)) {
                // The formulation value must be a String, or the cast throws. The title is looked
                // up by that value, and the icon resource is named after it.
                val filterAttribute = ASQAttributesConstants.loadFilterAttribute(
                    activityContext,
                    "formulation", attribute.value as String
                )
                val item = ASQImageItem()
                val drawable = ASQUtils.getDrawableByName(
                    activityContext,
                    "formulation_${attribute.value}"
                )
                drawable?.let { if (it != 0) item.image = it }
                item.title = filterAttribute
                imageList.add(item)
                }
                if (attribute.attribute_code.equals("url_key", ignoreCase = true)) {
                    // The url_key value must be a String, or the cast throws.
                    productUrlKey = attribute.value as String
                }
            }

            // selectedProduct is only set by setConfigProductDetails and setProductPrice. On the
            // app-link path it is still null here, so this hides the discount and installment
            // views.
            setDiscountPrice()
            ASQUtils.setValueToView(reviewCount, "(${product?.extension_attributes?.rating_summary?.reviews_count
                ?: 0})")
            productRating.rating =
                product?.extension_attributes?.rating_summary?.rating_summary ?: 0F
        }
        productCardImageList.adapter = ASQProductItemImageListAdapter(activityContext, imageList)
        setIngredients()
    }

    /**
     * Collects the top, middle and base notes as comma-split lists and sends them to the
     * controller, which answers with GetIncredients. Parts are not trimmed, so "rose, musk" gives
     * "rose" and " musk". Each value must be a String. With no notes at all, the whole ingredients
     * layout is hidden.
     */
    private fun setIngredients() {
        var isDataExist = false
        val incredientsHashMap: HashMap<String, List<String>> = HashMap()
        product?.custom_attributes?.forEach { attribute ->
            if (attribute.attribute_code.equals("top_note", ignoreCase = true)) {
                topNotes.visible()
                incredientsHashMap["top_note"] = (attribute.value as String).split(",")
                isDataExist = true
            }
            if (attribute.attribute_code.equals("middle_note", ignoreCase = true)) {
                middleNotes.visible()
                incredientsHashMap["middle_note"] = (attribute.value as String).split(",")
                isDataExist = true
            }
            if (attribute.attribute_code.equals("base_note", ignoreCase = true)) {
                baseNotes.visible()
                incredientsHashMap["base_note"] = (attribute.value as String).split(",")
                isDataExist = true
            }
        }
        if (isDataExist.not()) {
            ingredientsLayout.gone()
        } else {
            invokeIntent(ASQProductsIntent.GetIncredients(incredientsHashMap))
        }
    }

    /**
     * Adds one row per note to the matching layout and shows the ingredients section if any known
     * key was present. Rows are appended, not replaced.
     */
    private fun setIngredientViews(incredients: HashMap<String, List<String>>) {
        var isDataExist = false
        incredients.forEach { (key, inredien) ->
            if (key.equals("top_note", ignoreCase = true)) {
                topNotes.visible()
                inredien.forEach {
                    ASQUtils.addBaseNoteLayouts(topNoteLayout, activityContext, it, 0)
                }
                isDataExist = true
            }
            if (key.equals("middle_note", ignoreCase = true)) {
                middleNotes.visible()
                inredien.forEach {
                    ASQUtils.addBaseNoteLayouts(middleNoteLayout, activityContext, it, 0)
                }
                isDataExist = true
            }
            if (key.equals("base_note", ignoreCase = true)) {
                baseNotes.visible()
                inredien.forEach {
                    ASQUtils.addBaseNoteLayouts(baseNoteLayout, activityContext, it, 0)
                }
                isDataExist = true
            }
        }
        if (isDataExist) {
            ingredientsLayout.visible()
        }
    }

    private fun initViewPager(imgArray: ArrayList<String>) {
        val adapter = ASQViewPagerAdapter(activityContext, imgArray)

        // The page indicator is only shown when there are two or more images.
        if (imgArray.size > 1) {
            indicator.visibility = View.VISIBLE
        } else {
            indicator.visibility = View.GONE
        }
        pager.adapter = adapter
        indicator.setViewPager(pager)
    }

    /**
     * Only a user with a stored token can open the add-review screen. Its OK result makes
     * onActivityResult reload the reviews.
     */
    @OnClick(R.id.add_review, R.id.button_wirte_custom_button)
    fun goToAddReviews() {
        if (ASQPreference.getUserToken(activityContext) != null) {
            val intent = Intent(activityContext, ASQContainerActivity::class.java)
            intent.putExtra("FRAGMENT_NAME", resources.getString(R.string.reviews_details))
            intent.putExtra("PRODUCT_DATA", product)
            intent.putExtra("CATEGORY_DATA", category)
            intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_ADD_REVIEWS)
            startActivityForResult(intent, ASQConstants.REVIEW_ADD_REQUEST)
        } else {
            openSignInDialog()
        }
    }

    @OnClick(R.id.availabilityStore)
    fun goToStorePickUp() {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra("FRAGMENT_NAME", "Pickup From Store ")
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_PICKUP_STORE)
        activityContext.startActivity(intent)
    }

    @OnClick(R.id.checkStore)
    fun goToStoreAvailability() {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra("FRAGMENT_NAME", "Check Store Availability")
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_CHECK_STORE_AVAILABILITY)
        activityContext.startActivity(intent)
    }

    @OnClick(R.id.button_add_to_cart)
    fun addToCart() {
        // Products with visible children need a capacity, and in bottle-type mode also a bottle
        // type, before the request is sent.
        if (product?.childProducts.isNullOrEmpty().not()) {
            if (selectedCapacity == null) {
                showToast(getString(R.string.please_select_capacity))
                return
            } else if (isBottleType && selectedBottleType == null) {
                showToast(getString(R.string.please_select_bottle_type))
                return
            }
        }
        // The request and the analytics that follow use selectedProduct, meaning the chosen child
        // rather than the parent.
        invokeIntent(ASQProductsIntent.AddToCart(
            ASQPreference.getCartId(activityContext),
            getAddToCartRequest(selectedProduct),
            selectedProduct
        ))
    }

    @OnClick(R.id.button_add_wishlist_custom_button)
    fun addToWishList() {
        wishlistItem?.let {
            setWishListIcon(false)
            invokeIntent(ASQProductsIntent.DeleteItemFromWishList(it))
            return
        } ?: run {
            if (ASQPreference.getUserToken(activityContext) != null) {
                val item = WishlistItem(
                    product?.id, 1,
                    getSelectedStore()?.id
                )
                val addToWishListRequest = ASQAddToWishListRequest(item)
                setWishListIcon(true)
                invokeIntent(ASQProductsIntent.AddToWishListIntent(addToWishListRequest))
            } else {
                openSignInDialog()
            }
        }
    }

    private fun setAddToWishList(addToWishListResponse: ASQAddToWishListResponse?) {
        addToWishListResponse?.let {
            setWishListIcon(true)
            // Raises the shared ASQConstants.REFRESH_WISH_LIST flag after a successful add.
            ASQConstants.REFRESH_WISH_LIST = true
            ASQAnalyticsUtils.addToWishList(
                activityContext,
                product?.sku,
                category?.name ?: "",
                product?.price?.toString() ?: "",
                ASQPreference.getCurrencyCode(activityContext) ?: "", 1)
        }
    }

    /**
     * Marks the product as wishlisted when any entry has its id, and the last match wins. It never
     * clears wishlistItem, which only deletedWishList does.
     */
    private fun setWishList(wishList: ASQWishListResponse) {
        wishList.items?.forEach {
            if (it?.product_id == product?.id) {
                wishlistItem = it
                setWishListIcon(true)
            }
        }
    }

    /**
     * On a failed delete, wishlistItem and the shared flag stay unchanged, while the icon keeps
     * the inactive image set on tap.
     */
    private fun deletedWishList(isDeleted: Boolean) {
        if (isDeleted) {
            ASQConstants.REFRESH_WISH_LIST = true
            setWishListIcon(false)
            wishlistItem = null
        }
    }

    private fun setWishListIcon(isAdded: Boolean) {
        if (isAdded) {
            wishListIcon.setImageResource(R.drawable.ic_favorite_active)
        } else {
            wishListIcon.setImageResource(R.drawable.ic_favorite_inactive)
        }
    }

    /**
     * Quantity is always 1, and the quote id is the stored cart id. A null product gives a null
     * sku.
     */
    private fun getAddToCartRequest(product: ASQProductsItem?): ASQAddToCartRequest {
        val cartItem = ASQCartItem()
        cartItem.qty = 1
        cartItem.quote_id = ASQPreference.getCartId(activityContext)
        cartItem.sku = product?.sku
        return ASQAddToCartRequest(cartItem)
    }

    /**
     * Logs the add-to-cart event, stops the progress indicator, and then shows both a toast and
     * the bottom dialog.
     */
    private fun processAddToCart(product: ASQProductsItem?) {
        ASQAnalyticsUtils.addToCart(
            activityContext,
            product?.sku,
            category?.name ?: "",
            product?.price?.toString() ?: "",
            ASQPreference.getCurrencyCode(activityContext) ?: "",
            1)
        requestDidFinish()
        showToast(getString(R.string.product_added_to_cart), Toast.LENGTH_LONG)
        showAddToCartDialog(product)
    }

    private fun showAddToCartDialog(product: ASQProductsItem?) {
        val addToCartDialog = ASQAddToCartDialog(activityContext)
        // Both dialog buttons only dismiss it.
        addToCartDialog.gotoCartClickListener {
            addToCartDialog.dismissDialog()
        }
        addToCartDialog.setProductDetails(
            product?.name,
            product?.extension_attributes?.thumbnail_url
        )
        addToCartDialog.dismissClickListener {
            addToCartDialog.dismissDialog()
        }
        val alertDialog = addToCartDialog.create()
        alertDialog.alignBottom()
        alertDialog.show()
    }

    private fun getProductReviews(productId: Int) {
        val map = hashMapOf<String, String>()
        // Reviews are filtered by product id through a searchCriteria query parameter.
        map.put("searchCriteria[product_id]", productId.toString())
        invokeIntent(ASQProductsIntent.GetProductReviews(map))
    }

    private var productAttributeCode: String = "capacity"
    /**
     * Only the add-review result is handled, and it reloads the reviews. Other request codes only
     * reach the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == ASQConstants.REVIEW_ADD_REQUEST && resultCode == Activity.RESULT_OK) {
            product?.id?.let { getProductReviews(it) }
        }
    }

    /**
     * Casts the serialized extras to their model types. A missing IS_FROM_CHECKOUT reads as false,
     * and a missing PRODUCT_URL leaves productUrl null.
     */
    private fun loadListDataFromBundle() {
        arguments?.let {
            it.getSerializable("PRODUCT_DATA")?.let { data ->
                product = data as ASQProductsItem
            }
        }
        arguments?.let {
            it.getSerializable("CATEGORY_DATA")?.let { data ->
                category = data as ASQCategoryItem
            }
        }
        arguments?.let {
            isFromCheckout = it.getBoolean("IS_FROM_CHECKOUT")
        }
        arguments?.let {
            productUrl = it.getString("PRODUCT_URL")
        }

    }

    /* Sign In Dialog*/
    private fun openSignInDialog() {
        val signInDialog = ASQSignInDialog(activityContext)
        signInDialog.signInClickListener {
            signInDialog.dismissDialog()
            gotoSignIn()
        }
        signInDialog.dismissClickListener { signInDialog.dismissDialog() }
        val alertDialog = signInDialog.create()
        alertDialog.alignBottom()
        alertDialog.show()
    }

    /**
     * The login screen is opened for a result and marked with IS_FROM_GUEST.
     */
    internal fun gotoSignIn() {
        val intentGoToSignIn = Intent(activityContext, ASQLoginActivity::class.java)
        intentGoToSignIn.putExtra("IS_FROM_GUEST", true)
        startActivityForResult(intentGoToSignIn, ASQConstants.SIGN_IN_REQUEST)
    }

    /**
     * Builds a single filter: the product's url_key must equal productUrl.
     */
    private fun getProductQueryMap(): HashMap<String, String> {
        val queryMap = HashMap<String, String>()
        queryMap["searchCriteria[filterGroups][0][filters][0][field]"] = "url_key"
        queryMap["searchCriteria[filterGroups][0][filters][0][value]"] = "$productUrl"
        return queryMap
    }

    /*Index Data in Appindex api*/
    private fun indexProduct() {
        val mUrl = "https://shop.example/" + ASQPreference.getStoreCode(activityContext) + "/" + productUrlKey + ".html"
        val note = Indexable.Builder()
            .setName(product?.name ?: "")
            .setUrl(mUrl)
            .setImage(product?.extension_attributes?.thumbnail_url ?: "")
            .setDescription(ASQUtils.getValueFromView(product_details) ?: "")
            .build()

        val updateTask =
            FirebaseAppIndex.getInstance().update(note)

        updateTask.addOnSuccessListener {
            Log.d(
                "AppIndexText",
                "App Indexing API: Successfully added product to index: url: $mUrl"
            )
        }.addOnFailureListener {
            Log.e(
                "AppIndexText",
                "App Indexing API: Failed to add note to index. url: $mUrl" + " , exception: " + it.message
            )

        }

        FirebaseUserActions.getInstance().start(getAppIndexAction(mUrl))
    }

    private fun getAppIndexAction(mUrl: String) =
        Actions.newView(product?.name ?: "", mUrl)

    override fun onDestroy() {
        // The URL must match the one passed to start in indexProduct, so it is built from the same
        // store code and productUrlKey.
        val mUrl = "https://shop.example/" + ASQPreference.getStoreCode(activityContext) + "/" + productUrlKey + ".html"

        FirebaseUserActions.getInstance().end(getAppIndexAction(mUrl))
        super.onDestroy()
    }

    /**
     * Shows the lower of two reductions below the taxed price. The special price is the
     * special_price attribute taxed; the store discount is storeDiscount times the taxed price.
     * For example, taxed price 100, special 80 and store factor 0.9 (giving 90) show 80, with 100
     * struck through. If no reduction is below the price, only the regular price stays.
     */
    private fun setDiscountPrice() {
        if (this.selectedProduct == null) {
            productPriceNegotiated.gone()
            tabbyContainer.gone()
            return
        }
        val negotiatedPrice = getSpecialPrice(selectedProduct!!)
        val discount = getDiscountPrice(selectedProduct!!)
        var specialPrice = 0.0
        // The struck-through price is hidden first, so it only appears when the branch below
        // applies.
        productPriceNegotiated.gone()
        if (negotiatedPrice > 0 && discount > 0) {
            specialPrice = min(negotiatedPrice, discount)
        } else if (negotiatedPrice > 0 && discount == 0.0) {
            specialPrice = negotiatedPrice
        } else if (negotiatedPrice == 0.0 && discount > 0) {
            specialPrice = discount
        }
        val amount = ASQUtils.getAmountWithTax(
            selectedProduct!!.price,
            getSelectedStore()?.additional_data?.taxPercentage ?: 0F) ?: 0.0
        // The installment line is first computed for the regular price and is overwritten with the
        // reduced price if a reduction applies.
        showTabby(amount)
        if (specialPrice > 0 && specialPrice < amount) {
            ASQUtils.setValueToView(
                productPrice,
                "${ASQPreference.getCurrencyCode(activityContext)} ${ASQUtils.roundTwoDecimals(
                    activityContext,
                    specialPrice,
                    getSelectedStore()?.additional_data?.precisionLevel
                )}"
            )
            ASQUtils.setValueToView(
                productPriceNegotiated,
                "${ASQPreference.getCurrencyCode(activityContext)} ${ASQUtils.roundTwoDecimals(
                    activityContext,
                    amount,
                    getSelectedStore()?.additional_data?.precisionLevel
                )}"
            )
            productPriceNegotiated.paintFlags =
                productPriceNegotiated.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            productPriceNegotiated.visible()

            showTabby(specialPrice)
        }
    }

    /**
     * Shows the installment line only when the store enables it and the amount lies within its min
     * and max. A missing limit defaults to -1, so a missing max hides the line for any positive
     * amount. For example, 300 with divisor 4 shows 75.00 in place of "%@". A divisor of 0 or
     * less, or a missing one, is treated as 1.
     */
    private fun showTabby(amount: Double) {
        val minAmount = getSelectedStore()?.additional_data?.tabbyMinPrice ?: -1.0
        val maxAmount = getSelectedStore()?.additional_data?.tabbyMaxPrice ?: -1.0
        if (amount <= maxAmount && minAmount <= amount && getSelectedStore()?.additional_data?.tabbyEnabled == true) {
            val tabbyDividentValue = getSelectedStore()?.additional_data?.tabbyDivident
            val dividentValue = if ((tabbyDividentValue ?: 0.0) <= 0.0) 1.0 else tabbyDividentValue

            val finalValue = "${ASQUtils.roundTwoDecimals(activityContext, (amount / (dividentValue
                ?: 1.0)))}"
            ASQUtils.setValueToView(
                tabbyDescription,
                getString(R.string.tabby_description).replace(
                    "%@",
                    finalValue, true
                )
            )
            tabbyContainer.visible()
        } else {
            tabbyContainer.gone()
        }
    }

    private fun getSpecialPrice(product: ASQProductsItem): Double {
        var specialPrice = 0.0
        val attribute =
            product.custom_attributes?.firstOrNull { it.attribute_code.equals("special_price", ignoreCase = true) }
                ?: return specialPrice
        specialPrice = ASQUtils.getAmountWithTax(attribute.value?.toString()?.toDouble() ?: 0.0,
            getSelectedStore()?.additional_data?.taxPercentage ?: 0F) ?: 0.0
        return specialPrice
    }

    /**
     * The discount only applies while storeDiscount is above 0 and
     * ASQUtils.isDateGreaterThanCurrent accepts the expiry date. The result is that factor times
     * the taxed price, not an amount subtracted from it.
     */
    private fun getDiscountPrice(product: ASQProductsItem): Double {
        val amount = ASQUtils.getAmountWithTax(product.price,
            getSelectedStore()?.additional_data?.taxPercentage ?: 0F)
        var discountPrice = 0.0
        val storeDiscount = ASQPreference.getSelectedStore(activityContext)?.additional_data?.storeDiscount ?: 0F
        if (storeDiscount > 0 && ASQUtils.isDateGreaterThanCurrent(
                getSelectedStore()?.additional_data?.storeDiscountExpiryDate
            )) {
            discountPrice =
                (ASQPreference.getSelectedStore(activityContext)?.additional_data?.storeDiscount?.toDouble() ?: 0.0) * (amount
                    ?: 0.0)
        }
        return discountPrice
    }

    @OnClick(R.id.learnMoreTabby, R.id.tabbyDescription)
    fun onClickLearnMore() {
        val title = getString(R.string.tabby)
        // The language code becomes a path segment of the info page URL.
        val codeId =
            ASQPreference.getLanguageCode(activityContext)
        val url = "https://checkout.tabby.ai/promos/product-page/installments/$codeId/"
        goToWebView(title, url)
    }

    /**
     * Opens the in-app web view, passing the URL and title as extras.
     */
    private fun goToWebView(title: String, url: String) {
        val intent = Intent(activityContext, ASQWebViewActivity::class.java)
        intent.putExtra("WEB_URL", url)
        intent.putExtra("WEB_URL_TITLE", title)
        startActivity(intent)
    }

    /**
     * Logs at most one product view per fragment instance, using the category name and empty
     * strings for any missing values.
     */
    private fun addToAnalytics(product: ASQProductsItem) {
        if (isAnalyticsAdded) {
            return
        }
        isAnalyticsAdded = true
        ASQAnalyticsUtils.viewProducts(activityContext, product.sku, category?.name ?: "", product.id?.toString() ?: "", product.price?.toString() ?: "", ASQPreference.getCurrencyCode(activityContext) ?: "")
    }
}
