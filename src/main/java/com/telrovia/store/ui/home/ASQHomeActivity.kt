/*
 * Runs the app's main screen: a bottom navigation bar swaps fragments in one container, and a
 * search button opens product search. The activity sends intents to its controller and handles the
 * resulting states in processState. At start it asks for countries, a version check, the cart and,
 * if needed, the profile. It also routes a stored app link URL and notification extras to
 * ASQContainerActivity screens. It keeps the cart tab icon showing the summed item count, and for
 * store code "sa" it shows a full-screen dialog that cannot be cancelled.
 */
package com.telrovia.store.ui.home

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.StateListDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import butterknife.OnClick
import com.telrovia.store.R
import com.telrovia.store.app.ASQApplication
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.model.ASQCategoryItem
import com.telrovia.store.network.ASQAPIConstants
import com.telrovia.store.network.ASQRetrofitClient
import com.telrovia.store.network.request.ASQVersionCheckRequest
import com.telrovia.store.network.response.ASQVersionCheckResponse
import com.telrovia.store.network.response.cart.ASQCartListResponse
import com.telrovia.store.network.response.category.ASQCategoryResponse
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.network.response.user.ASQCountriesResponse
import com.telrovia.store.network.response.user.ASQUserDataResponse
import com.telrovia.store.ui.cart.ASQCartFragment
import com.telrovia.store.ui.category.ASQCategoryFragment
import com.telrovia.store.ui.common.ASQContainerActivity
import com.telrovia.store.ui.home.mvi.ASQHomeController
import com.telrovia.store.ui.home.mvi.ASQHomeIntent
import com.telrovia.store.ui.home.mvi.ASQHomeState
import com.telrovia.store.ui.mvibase.ASQBaseFragment
import com.telrovia.store.ui.mvibase.ASQBaseViewModelActivity
import com.telrovia.store.ui.profile.ASQProfileFragment
import com.telrovia.store.ui.search.ASQProductSearchActivity
import com.telrovia.store.ui.viewstores.ASQViewStoresFragment
import com.telrovia.store.utils.ASQAnalyticsUtils
import com.telrovia.store.utils.ASQOneSignalUtils
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.changeFragment
import com.telrovia.store.utils.createBitmap
import com.telrovia.store.utils.invisible
import com.telrovia.store.utils.visible
import com.google.android.material.bottomnavigation.BottomNavigationView
import java.util.HashMap
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ASQHomeActivity :
    ASQBaseViewModelActivity<ASQHomeIntent, ASQHomeState, ASQHomeController>(
        ASQHomeController::class.java
    ) {


    /**
     * Sum of item quantities from the latest cart state; written by setCartResponse and by
     * setCartCount, which also redraws the tab icon.
     */
    private var cartCount: Int = 0
    /**
     * Pending app link URL copied from preferences in checkForAppLink; it stays here after the
     * preference is cleared, so the GetCategories fallback can still look up a product by it.
     */
    private var appLink: String? = null
    /**
     * Created at most once, because showSoudiStoreDialog only builds a dialog while this is null.
     */
    private var soudiStoreDialog: Dialog? = null
    /**
     * Passed as the CATEGORY_TYPE argument each time the categories tab creates a new
     * ASQCategoryFragment.
     */
    private var categoryType = "Shop By Products"
    private var categoryParentId: Int? = 0

    override fun getLayoutId(): Int = R.layout.activity_home

    /**
     * Sends the start-up requests through the controller; their results come back as states in
     * processState and not as return values.
     */
    override fun onViewModelReady() {

        // versionCheck builds the same request again for its own direct call.
        val request = ASQVersionCheckRequest(25, "Android")

        invokeIntent(ASQHomeIntent.GetCountry)
        invokeIntent(ASQHomeIntent.VersionCheck(request))
        getCartCount()
        checkForAppLink()

        // Handles notification extras on the launching intent; onNewIntent does the same for
        // intents delivered later to this instance.
        checkNotifRedirection(intent)

        // The profile is fetched only when the application holds no userData; setProfileData
        // stores the result there, so later starts skip the request.
        val application = applicationContext
        if (application is ASQApplication) {
            if (application.userData == null) {
                invokeIntent(ASQHomeIntent.GetProfileIntent)
            }
        }

        /*Soudi Store Config*/
        val store = ASQPreference.getSelectedStore(getActivityContext())
        // The comparison ignores case, and a null store code gives false, so no dialog check runs
        // when no store is selected.
        if ("sa".equals(store?.store_code, true)) {
            versionCheck()
        }
    }

    /**
     * Calls the Retrofit service directly instead of going through the controller.
     * requestDidFinish runs on success and on failure, so the request started here always ends. A
     * null body, such as on an HTTP error, is ignored by showSoudiStoreDialog.
     */
    private fun versionCheck() {
        val request = ASQVersionCheckRequest(25, "Android")
        requestDidStart()
        ASQRetrofitClient.createServer(getActivityContext()).getSoudiMessage(request)
            .enqueue(object : Callback<ASQVersionCheckResponse> {
                override fun onResponse(
                    call: Call<ASQVersionCheckResponse>,
                    response: Response<ASQVersionCheckResponse>
                ) {
                    requestDidFinish()
                    showSoudiStoreDialog(response.body())
                }

                override fun onFailure(call: Call<ASQVersionCheckResponse>, t: Throwable) {
                    requestDidFinish()
                }
            })
    }

    /**
     * super.onNewIntent does not replace the activity's stored intent, so the new one is passed on
     * directly.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        checkNotifRedirection(intent)
    }

    /**
     * initUi runs first, so the container already holds the home fragment before the navigation
     * listener is attached; the push tag, user id and token calls follow.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        initUi()
        setListeners()
        ASQOneSignalUtils.setTags(getActivityContext())
        ASQOneSignalUtils.setExternalUserId(getActivityContext())
        ASQAnalyticsUtils.sendDeviceToken(getActivityContext())
    }

    /**
     * The field must be set before getCategoryMap runs, because that map reads this.appLink. The
     * preference is then cleared, so one stored link triggers navigation only once.
     */
    private fun checkForAppLink() {
        val appLink = ASQPreference.getAppLinkUrl(getActivityContext())
        if (appLink != null) {
            this.appLink = appLink
            invokeIntent(ASQHomeIntent.GetCategoryIntent(getCategoryMap()))
            ASQPreference.saveAppLinkUrl(getActivityContext(), null)
        }
    }

    /**
     * A missing type does nothing, and a missing value ends the method. A missing title becomes
     * "". Product opens config details by sku. Category asks the controller for the category's
     * children, which return as GoToProduct. Brand opens the product list directly.
     */
    private fun checkNotifRedirection(data: Intent?) {
        data?.run {
            val type = getStringExtra(ASQConstants.NOTIFICATION_TYPE)
            if (type != null) {
                // run is inline, so this return leaves checkNotifRedirection itself.
                val value = getStringExtra(ASQConstants.NOTIFICATION_VALUE) ?: return
                val title = getStringExtra(ASQConstants.NOTIFICATION_TITLE) ?: ""
                if (type == ASQConstants.NOTIFICATION_TYPE_PRODUCT) {
                    goToConfigDetails(
                        ASQProductsItem(sku = value),
                        title = title
                    )
                } else if (type == ASQConstants.NOTIFICATION_TYPE_CATEGORY) {
                    // For category and brand types, value must parse as an Int.
                    invokeIntent(
                        ASQHomeIntent.GoToProductIntent(
                            ASQCategoryItem(
                                id = value.toInt(),
                                name = title
                            ), ASQConstants.TYPE_CATEGORY
                        )
                    )
                } else if (type == ASQConstants.NOTIFICATION_TYPE_BRAND) {
                    gotoProductList(title, value)
                }
            }

        }
    }

    /**
     * With no title, the screen name falls back to the our_product_line string. A call with one
     * non-null product and no named arguments resolves to the one-parameter overload further down,
     * not to this one.
     */
    private fun goToConfigDetails(
        product: ASQProductsItem? = null,
        url: String? = null,
        title: String? = null
    ) {
        val intent = Intent(
            getActivityContext(),
            ASQContainerActivity::class.java
        )
        intent.putExtra(
            ASQConstants.FRAGMENT_NAME,
            title ?: getActivityContext().resources.getString(R.string.our_product_line)
        )
        intent.putExtra(ASQConstants.IMAGE_HEADER, true)
        intent.putExtra(ASQConstants.PRODUCT_DATA, product)
        intent.putExtra(ASQConstants.PRODUCT_URL, url)
        intent.putExtra(
            ASQConstants.FRAGMENT_ID,
            ASQConstants.FRAGMENT_ID_CONFIG_DETAILS
        )
        // Every screen opened with PRODUCT_REQUEST switches to the cart tab when it returns
        // RESULT_OK; see onActivityResult.
        getActivityContext().startActivityForResult(
            intent,
            ASQConstants.PRODUCT_REQUEST
        )
    }

    /**
     * Opens the sub-category screen when the category response has at least one item; otherwise it
     * opens the product list. For example, 3 items open FRAGMENT_ID_SUB_CATEGORY, while null or
     * empty items open FRAGMENT_ID_PRODUCTS.
     */
    private fun gotoProductList(
        category: ASQCategoryItem,
        categoryResponse: ASQCategoryResponse, type: String
    ) {
        // The flag is needed because run is skipped entirely on a null list, and the size check
        // has no else branch.
        var showSubCategory = false
        categoryResponse.items?.run {
            if (size > 0) {
                showSubCategory = true
                val intent = Intent(
                    getActivityContext(),
                    ASQContainerActivity::class.java
                )
                intent.putExtra(ASQConstants.FRAGMENT_NAME, category.name)
                intent.putExtra(
                    ASQConstants.FRAGMENT_ID,
                    ASQConstants.FRAGMENT_ID_SUB_CATEGORY
                )
                intent.putExtra(ASQConstants.CATEGORY_DATA, category)
                intent.putExtra(ASQConstants.CATEGORY_TYPE, type)
                getActivityContext().startActivityForResult(
                    intent,
                    ASQConstants.PRODUCT_REQUEST
                )
            }
        }
        if (!showSubCategory) {
            val intent = Intent(
                getActivityContext(),
                ASQContainerActivity::class.java
            )
            intent.putExtra(ASQConstants.FRAGMENT_NAME, category.name)
            intent.putExtra(
                ASQConstants.FRAGMENT_ID,
                ASQConstants.FRAGMENT_ID_PRODUCTS
            )
            intent.putExtra(ASQConstants.CATEGORY_DATA, category)
            intent.putExtra(ASQConstants.CATEGORY_TYPE, type)
            getActivityContext().startActivityForResult(
                intent,
                ASQConstants.PRODUCT_REQUEST
            )
        }
    }

    /**
     * Brand version: the brand id becomes the ASQCategoryItem id, and the type is TYPE_BRAND, so
     * the products screen filters by brand.
     */
    private fun gotoProductList(brand: String, brandId: String) {
        val intent = Intent(
            getActivityContext(),
            ASQContainerActivity::class.java
        )
        intent.putExtra(ASQConstants.FRAGMENT_NAME, brand)
        intent.putExtra(
            ASQConstants.FRAGMENT_ID,
            ASQConstants.FRAGMENT_ID_PRODUCTS
        )
        intent.putExtra(
            ASQConstants.CATEGORY_DATA,
            ASQCategoryItem(id = brandId.toInt(), name = brand)
        )
        intent.putExtra(
            ASQConstants.CATEGORY_TYPE,
            ASQConstants.TYPE_BRAND
        )
        getActivityContext().startActivityForResult(
            intent,
            ASQConstants.PRODUCT_REQUEST
        )
    }

    private fun setListeners() {
        // Returning true marks the tapped item as selected. setSelectedMenu changes
        // selectedItemId, which also passes through this listener.
        findViewById<BottomNavigationView>(R.id.bottomMenu).setOnNavigationItemSelectedListener {
            processMenuItemClick(it.itemId)
            true
        }
    }

    /**
     * Opened with PRODUCT_REQUEST, so a RESULT_OK from search also selects the cart tab.
     */
    @OnClick(R.id.search_product)
    fun setSearchClick() {
        startActivityForResult(
            Intent(getActivityContext(), ASQProductSearchActivity::class.java),
            ASQConstants.PRODUCT_REQUEST
        )
        setEnterAnimation(this)
    }

    override fun processState(state: ASQHomeState) {
        if (state is ASQHomeState.GetCart) {
            setCartResponse(state.cartResponse)
        } else if (state is ASQHomeState.GetCountry) {
            // Null entries are removed before the list is stored in the application.
            setCountry(state.countryResponse.filterNotNull())
        } else if (state is ASQHomeState.GetProfile) {
            setProfileData(state.userResponse)
        } else if (state is ASQHomeState.GoToProduct) {
            requestDidFinish()
            gotoProductList(state.category, state.categoryResponse, state.type)
        } else if (state is ASQHomeState.GetCategories) {
            // Uses the first category from the app link lookup and opens its product list as
            // TYPE_CATEGORY; the id falls back to getCategoryId() when that item or its id is
            // null. The fallback after ?: runs only for null or empty items, because this block
            // ends in a call that returns Unit, never null.
            state.categoryResponse?.items?.takeIf { it.size > 0 }?.run {
                val category = this.get(0)
                val gotoCategory = ASQCategoryItem(
                    id = category?.id ?: getCategoryId(),
                    name = category?.name
                )
                val activityContext = getActivityContext()
                val intent = Intent(
                    activityContext,
                    ASQContainerActivity::class.java
                )
                intent.putExtra(ASQConstants.FRAGMENT_NAME, gotoCategory.name)
                intent.putExtra(
                    ASQConstants.FRAGMENT_ID,
                    ASQConstants.FRAGMENT_ID_PRODUCTS
                )
                intent.putExtra(ASQConstants.CATEGORY_DATA, gotoCategory)
                intent.putExtra(ASQConstants.CATEGORY_TYPE, ASQConstants.TYPE_CATEGORY)
                getActivityContext().startActivityForResult(
                    intent,
                    ASQConstants.PRODUCT_REQUEST
                )
            } ?: kotlin.run {
                // When no link is pending, nothing happens; otherwise the same url_key is searched
                // as a product.
                appLink?.run {
                    val map = getProductQueryMap(this)
                    invokeIntent(ASQHomeIntent.GetAppLinkProduct(map))
                }
            }
        } else if (state is ASQHomeState.GetApplinkProduct) {
            // Only the first product's sku is used; the nested runs stop quietly when that item or
            // its sku is null.
            if ((state.productResponse.items?.size ?: 0) > 0) {
                val items = state.productResponse.items
                items?.run {
                    get(0)?.run {
                        sku?.run {
                            goToConfigDetails(
                                ASQProductsItem(
                                    sku = this
                                )
                            )
                        }
                    }
                }

            }
        }
    }

    /**
     * Same screen as the three-parameter version, but always with the our_product_line title and
     * no URL extra.
     */
    private fun goToConfigDetails(product: ASQProductsItem) {
        val intent = Intent(
            getActivityContext(),
            ASQContainerActivity::class.java
        )
        intent.putExtra(
            ASQConstants.FRAGMENT_NAME,
            getActivityContext().resources.getString(R.string.our_product_line)
        )
        intent.putExtra(ASQConstants.IMAGE_HEADER, true)
        intent.putExtra(ASQConstants.PRODUCT_DATA, product)
        intent.putExtra(
            ASQConstants.FRAGMENT_ID,
            ASQConstants.FRAGMENT_ID_CONFIG_DETAILS
        )
        getActivityContext().startActivityForResult(
            intent,
            ASQConstants.PRODUCT_REQUEST
        )
    }

    /**
     * Builds a filter of field url_key equal to the given URL. For example, "blue-lamp" gives
     * value "blue-lamp". Unlike getCategoryMap, it sets no page keys.
     */
    private fun getProductQueryMap(productUrl: String): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["searchCriteria[filterGroups][0][filters][0][field]"] = "url_key"
        map["searchCriteria[filterGroups][0][filters][0][value]"] = "${productUrl}"
        return map
    }

    private fun setProfileData(userResponse: ASQUserDataResponse?) {
        (applicationContext as ASQApplication).userData = userResponse
    }

    /**
     * A null qty counts as 1. For example, quantities 2, null and 3 give 6, and null items give 0.
     * The cart id is saved only when a user token is present.
     */
    private fun setCartResponse(cartResponse: ASQCartListResponse) {
        var count = 0
        cartResponse.items?.iterator()?.forEach {
            count = count.plus(it.qty ?: 1)
        }
        cartCount = count
        val token = ASQPreference.getUserToken(getActivityContext())
        if (!token.isNullOrEmpty()) {
            ASQPreference.saveCartId(getActivityContext(), cartResponse.id?.toString())
        }
        setCartCount(cartCount)
    }

    private fun setCountry(countryResponse: List<ASQCountriesResponse>?) {
        val application = application
        if (application is ASQApplication) {
            application.setCountryList(countryResponse)
        }
    }

    private fun initUi() {
        changeFragment(R.id.container, ASQHomeFragment())
        // Clearing the tint lets the icons keep their own colours, which the cart badge bitmaps
        // built in setCartCount depend on.
        findViewById<BottomNavigationView>(R.id.bottomMenu).itemIconTintList = null
    }

    private fun processMenuItemClick(itemId: Int) {
        // The search button is hidden on every tab change and shown again only for home.
        val searchView = findViewById<ImageView>(R.id.search_product)
        searchView.invisible()
        val currentFragmentMvi = getCurrentFragmentMvi()
        when (itemId) {

            R.id.home -> {
                // Tapping the tab already shown scrolls it to the top instead of creating a new
                // fragment; stores has no such branch.
                if (currentFragmentMvi !is ASQHomeFragment) {
                    changeFragment(R.id.container, ASQHomeFragment())
                } else {
                    currentFragmentMvi.scrollToTop()
                }
                searchView.visible()
            }
            R.id.categories -> {
                if (currentFragmentMvi !is ASQCategoryFragment) {

                    val fragment = ASQCategoryFragment()
                    val bundle = Bundle()
                    bundle.putString(ASQConstants.CATEGORY_TYPE, categoryType)
                    bundle.putInt(ASQConstants.CATEGORY_PARENT_ID, getCategoryId())
                    fragment.arguments = bundle

                    changeFragment(
                        R.id.container,
                        fragment
                    )
                } else {
                    currentFragmentMvi.scrollToTop()
                }
            }

            R.id.stores -> {
                if (currentFragmentMvi !is ASQViewStoresFragment) {
                    changeFragment(R.id.container, ASQViewStoresFragment())
                }
            }


            R.id.cart -> {
                // Only the cart fragment is added to the back stack.
                if (currentFragmentMvi !is ASQCartFragment) {
                    changeFragment(
                        R.id.container,
                        ASQCartFragment(),
                        addToBackStack = true
                    )
                } else {
                    currentFragmentMvi.scrollToTop()
                }
            }
            R.id.profile -> {
                if (currentFragmentMvi !is ASQProfileFragment) {
                    changeFragment(R.id.container, ASQProfileFragment())
                } else {
                    currentFragmentMvi.scrollToTop()
                }
            }
        }
    }

    fun setCategoryParentId(
        categoryParentId: Int?,
        productLineParentId: Int?,
        brandParentId: Int?
    ) {
        this.categoryParentId = categoryParentId
    }

    override fun onResume() {
        super.onResume()
        // This is a shared static flag; it is reset before refetching, so each time it is set
        // causes one cart request. viewOrders is one place that sets it.
        if (ASQConstants.IS_CART_UPDATED) {
            ASQConstants.IS_CART_UPDATED = false
            getCartCount()
        }
        // GUEST_CART_ADDED is read here but not reset, so a showing cart fragment refreshes on
        // every resume while it stays true.
        if (ASQConstants.GUEST_CART_ADDED) {
            val currentFragmentMvi = getCurrentFragmentMvi()
            if (currentFragmentMvi is ASQCartFragment) {
                currentFragmentMvi.refreshCartItems()
            }
        }
    }

    fun setSelectedMenu(menuId: Int) {
        findViewById<BottomNavigationView>(R.id.bottomMenu).selectedItemId = menuId
    }

    /**
     * Returns null when the container is empty or holds a fragment that does not extend
     * ASQBaseFragment.
     */
    private fun getCurrentFragmentMvi(): ASQBaseFragment? {
        return supportFragmentManager.findFragmentById(R.id.container) as? ASQBaseFragment
    }

    /**
     * The result returns as a GetCart state, which flows into setCartResponse and then
     * setCartCount.
     */
    fun getCartCount() {
        invokeIntent(ASQHomeIntent.GetCart)
    }

    /**
     * Expects the cart to be the menu item at index 4. Tint is cleared only on API 26 and above,
     * where MenuItem tint setters exist.
     */
    fun setCartCount(count: Int) {
        this.cartCount = count
        val menu = findViewById<BottomNavigationView>(R.id.bottomMenu).menu
        val item = menu.getItem(4)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            item.iconTintList = null
            item.iconTintMode = null
        }
        if (count > 0) {
            // For a count above zero, the badge layout is rendered to a bitmap twice, once per
            // cart image. For example, count 3 shows "3" over both the active and inactive icons.
            val view = LayoutInflater.from(getActivityContext()).inflate(R.layout.layout_cart_count, null)
            ASQUtils.setValueToView(view.findViewById<TextView>(R.id.cartCount), count.toString())
            val cartImage = view.findViewById<ImageView>(R.id.cartImage)
            cartImage.setImageResource(R.drawable.ic_menu_cart_active)
            // The active bitmap must be taken before the image is swapped, since both snapshots
            // come from the same view.
            val bitmapActive = view.createBitmap()
            cartImage.setImageResource(R.drawable.ic_menu_cart_inactive)
            val bitmapInactive = view.createBitmap()
            item.icon = makeSelector(bitmapActive, bitmapInactive)
        } else {
            // A zero or negative count restores the plain selector without a badge.
            item.icon = ASQUtils.getDrawable(getActivityContext(), R.drawable.tab_cart_selector)
        }
    }

    /**
     * StateListDrawable picks the first state that matches, and an empty array matches every
     * state, so the selected state must be added first.
     */
    private fun makeSelector(bitmapActive: Bitmap, bitmapInactive: Bitmap) =
        StateListDrawable().apply {
            addState(
                intArrayOf(android.R.attr.state_selected),
                BitmapDrawable(resources,bitmapActive)
            )
            addState(intArrayOf(), BitmapDrawable(resources,bitmapInactive))
        }

    /**
     * A checkout result with SHOW_MY_ORDER true opens orders. After super, the result is also
     * passed to the stores fragment when it is showing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        when (requestCode) {
            ASQConstants.CHECKOUT_REQUEST -> {
                if (resultCode == Activity.RESULT_OK && (data?.getBooleanExtra(
                        ASQConstants.SHOW_MY_ORDER,
                        false
                    )
                        ?: false)
                ) {
                    viewOrders()
                }
            }
            ASQConstants.PRODUCT_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {
                    setSelectedMenu(R.id.cart)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)

        val currentFragment = getCurrentFragmentMvi()
        if (currentFragment is ASQViewStoresFragment) {
            currentFragment.setOnActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Permission results go on to the stores fragment only while it is the current fragment.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val currentFragment = getCurrentFragmentMvi()
        if (currentFragment is ASQViewStoresFragment) {
            currentFragment.setOnRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    private fun viewOrders() {
        // Setting the flag makes onResume refetch the cart when the user comes back from orders.
        ASQConstants.IS_CART_UPDATED = true
        val intent = Intent(getActivityContext(), ASQContainerActivity::class.java)
        intent.putExtra(ASQConstants.FRAGMENT_NAME, getResources().getString(R.string.orders))
        intent.putExtra(
            ASQConstants.FRAGMENT_ID, ASQConstants.FRAGMENT_ID_MY_ORDER
        )
        startActivity(intent)
    }

    /**
     * Asks for page 1 with 10 results, filtered by url_key equal to the pending link; a null link
     * gives an empty value.
     */
    private fun getCategoryMap(): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["searchCriteria[currentPage]"] = "1"
        map["searchCriteria[pageSize]"] = "10"
        map["searchCriteria[filterGroups][0][filters][0][field]"] = "url_key"
        map["searchCriteria[filterGroups][0][filters][0][value]"] = "${appLink?:""}"
        return map
    }

    private fun showSoudiStoreDialog(versionResponse: ASQVersionCheckResponse?) {
        versionResponse?.run {

            // A missing status code becomes 0, which is compared against SUCCESS_CODE.
            val statusCode: Int = this.statusCode ?: 0

            if (statusCode == ASQAPIConstants.SUCCESS_CODE) {
                versionResponse.data?.run versionData@{
                    // The dialog is built only when the data has hasSaudiDetails true and no
                    // dialog exists yet, so repeated responses do not stack dialogs.
                    if (hasSaudiDetails == true && soudiStoreDialog == null) {
                        val message: String?
                        val btnMsg: String?
                        val lang = ASQPreference.getLanguageCode(getActivityContext())
                        // Language code "ar" selects the Ar-suffixed texts and any other code
                        // selects the En ones; a missing text becomes "".
                        if ("ar".equals(lang, true)) {
                            message = messageAr ?: ""
                            btnMsg = ctaAr ?: ""
                        } else {
                            message = messageEn ?: ""
                            btnMsg = ctaEn ?: ""
                        }
                        soudiStoreDialog =
                            Dialog(getActivityContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)
                        soudiStoreDialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
                        soudiStoreDialog?.setContentView(R.layout.dialog_soudi_update)
                        soudiStoreDialog?.window
                            ?.setBackgroundDrawableResource(android.R.color.transparent)
                        // Not cancelable, so the back button does not dismiss it; the only control
                        // on it is the button below.
                        soudiStoreDialog?.setCancelable(false)
                        if (soudiStoreDialog?.isShowing == false) {
                            soudiStoreDialog?.show()
                        }
                        soudiStoreDialog?.run {
                            findViewById<TextView>(R.id.soudiUpdateMessage)?.text = message
                            findViewById<TextView>(R.id.soudiUpdateBtn)?.text = btnMsg
                            findViewById<View>(R.id.soudiUpdateBtn)?.setOnClickListener {
                                // The button opens showPlayUpdate with otherUrl, or "" when it is
                                // missing.
                                ASQUtils.showPlayUpdate(getActivityContext(), this@versionData.otherUrl ?: "")
                            }
                        }
                    }
                }
            }
        }
    }
}
