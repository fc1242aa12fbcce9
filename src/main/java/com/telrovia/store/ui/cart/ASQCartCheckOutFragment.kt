/*
 * Drives the checkout summary screen: the cart items, the shipping and billing addresses, the
 * delivery options and shipping methods, the totals, and the controls for coupons, gift cards,
 * reward points and store credit. The fragment sends ASQCartIntent values through the MVI base,
 * and processState receives ASQCartState results and redraws the matching views. After most cart
 * changes it asks for GetCartTotal again so the totals stay current. The fields hold the shared
 * checkout state. The usual chain runs in this order: the cart response supplies an address, the
 * address produces a shipping method request, the user picks a method, the server returns shipping
 * info, and the totals are fetched again. Secure checkout stays blocked until shippingInfoResponse
 * is set.
 */
package com.telrovia.store.ui.cart

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import butterknife.OnTextChanged
import com.telrovia.store.R
import com.telrovia.store.adapter.ASQCartChckOutListAdapter
import com.telrovia.store.adapter.ASQDeliveryTimeAdapter
import com.telrovia.store.adapter.ASQShippingMethodAdapter
import com.telrovia.store.app.ASQApplication
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.dialogs.ASQOkCancelDialog
import com.telrovia.store.dialogs.ASQServiceUnavailableDialog
import com.telrovia.store.model.ASQCartItem
import com.telrovia.store.model.ASQDeliveryTime
import com.telrovia.store.model.ASQUserAddress
import com.telrovia.store.model.GiftCard
import com.telrovia.store.model.Region
import com.telrovia.store.network.request.cart.ASQCartBillingAddressRequest
import com.telrovia.store.network.request.cart.ASQGiftCardRequest
import com.telrovia.store.network.request.cart.ASQShippingInfoRequest
import com.telrovia.store.network.request.cart.ASQShippingMethodRequest
import com.telrovia.store.network.request.cart.AddressInformation
import com.telrovia.store.network.request.cart.GiftCardAccountData
import com.telrovia.store.network.request.cart.ShippingAddress
import com.telrovia.store.network.response.cart.ASQCartListResponse
import com.telrovia.store.network.response.cart.ASQCartTotalResponse
import com.telrovia.store.network.response.cart.ASQShippingInfoResponse
import com.telrovia.store.network.response.cart.ASQShippingMethodResponse
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.ui.cart.mvi.ASQCartController
import com.telrovia.store.ui.cart.mvi.ASQCartIntent
import com.telrovia.store.ui.cart.mvi.ASQCartState
import com.telrovia.store.ui.common.ASQContainerActivity
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.utils.ASQAnalyticsUtils
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.verticalLayoutManager
import com.telrovia.store.utils.visible
import com.telrovia.store.utils.gone
import com.telrovia.store.views.ASQRalewayBoldTextView
import com.telrovia.store.views.ASQRalewayLightEditText
import com.telrovia.store.views.ASQRalewayLightTextView
import com.telrovia.store.views.ASQRalewayMediumTextView
import com.telrovia.store.views.ASQRalewaySemiBoldTextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.util.ArrayList
import kotlin.math.abs

/**
 * Gets the controller through the generic base class. Each user action becomes an ASQCartIntent,
 * and each result comes back as an ASQCartState in processState.
 */
class ASQCartCheckOutFragment :
        ASQBaseViewModelFragment<ASQCartIntent, ASQCartState, ASQCartController>(ASQCartController::class.java) {
    /**
     * Read from the "CART_DATA" argument. It feeds the item list, the analytics SKU list and the
     * secure checkout intent.
     */
    private var cartList: ArrayList<ASQCartItem>? = null
    /**
     * The shipping method the user selected last. setShippingInfoRequest reads this field, not a
     * parameter, to get the carrier and method codes.
     */
    private var shippingMethod: ASQShippingMethodResponse? = null
    /**
     * Acts as the checkout gate: while it is null, both checkout paths show a toast instead of
     * continuing. setShippingMethods clears it whenever a new method list arrives.
     */
    private var shippingInfoResponse: ASQShippingInfoResponse? = null
    /**
     * Filled from the arguments, from the cart response, or from the address picker result. It is
     * the same instance that setAddressToCart mutates.
     */
    private var shippingAddressCustomer: ASQUserAddress? = null
    private var billingAddressCustomer: ASQUserAddress? = null
    /**
     * The latest totals response. It is forwarded to secure checkout and read by addToAnalytics.
     */
    private var cartTotal: ASQCartTotalResponse? = null
    /**
     * Set to true only when a system status response reports success == true, and no code in this
     * class sets it back to false. Store pickup checkout and express delivery depend on it.
     */
    private var systemStatus: Boolean = false
    /**
     * Makes sure the checkout analytics events fire once per fragment instance, even though totals
     * are fetched many times.
     */
    private var isAnalyticsAdded = false
    private var shippingMethodAdapter: ASQShippingMethodAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_cart_check_out
    }

    /**
     * Each key is assigned only when the argument is present, so a missing key leaves the field
     * null. This must happen before initView, because initView builds the item list from cartList.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            if (it.getSerializable("CART_DATA") != null)
                cartList = it.getSerializable("CART_DATA") as ArrayList<ASQCartItem>?
        }
        arguments?.let {
            if (it.getSerializable("SHIPPING_ADDRESS") != null)
                shippingAddressCustomer = it.getSerializable("SHIPPING_ADDRESS") as ASQUserAddress
        }
        arguments?.let {
            if (it.getSerializable("BILLING_ADDRESS") != null)
                billingAddressCustomer = it.getSerializable("BILLING_ADDRESS") as ASQUserAddress?
        }

        initView()

    }

    /**
     * Shows all three delivery options and sends three independent requests. Their states may
     * reach processState in any order, so none of the handlers assumes another has already run.
     */
    override fun onViewModelReady() {
        requireView().findViewById<ASQRalewayMediumTextView>(R.id.storePickUp).visible()
        requireView().findViewById<ASQRalewayMediumTextView>(R.id.homeDelivery).visible()
        requireView().findViewById<ASQRalewayMediumTextView>(R.id.homeDeliveryExpress).visible()
        invokeIntent(ASQCartIntent.GetSystemStatus)
        invokeIntent(ASQCartIntent.GetCart)
        invokeIntent(ASQCartIntent.GetCartTotal)
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.checkoutItemList).layoutManager =
            LinearLayoutManager(activityContext)
        requireView().findViewById<RecyclerView>(R.id.checkoutItemList)
            .verticalLayoutManager(
                    ASQUtils.getDimen(activityContext, R.dimen.margin_normal),
                    ASQUtils.getDimen(activityContext, R.dimen.margin_medium))
        // The item list gets an adapter only when cart data arrived in the arguments; otherwise
        // the RecyclerView stays empty.
        cartList?.let { items ->
            var totalPrice = 0.toDouble()
            var totalItems = 0
            for (cartItem in items) {
                cartItem.price?.let { price ->
                    totalPrice += price.toDouble()
                }
                cartItem.qty?.let { qty ->
                    totalItems += qty.toInt()
                }
            }
            // The precision level and tax percentage come from selectedStore. The tax falls back
            // to 0.0f when the store data is missing.
            val adapter = ASQCartChckOutListAdapter(
                activityContext,
                items,
                selectedStore?.additional_data?.precisionLevel,
                selectedStore?.additional_data?.taxPercentage ?: 0.0f
            )
            adapter.setAddGiftCardClickListener { item ->
                addGift(item)
            }
            adapter.setOnItemClick { product -> goToDetails(product!!) }
            requireView().findViewById<RecyclerView>(R.id.checkoutItemList).adapter = adapter

        }
        // Selecting a row sends SelectShippingMethodIntent. The controller answers with a
        // SelectShippingMethod state, which is handled by setShippingMethod.
        shippingMethodAdapter = ASQShippingMethodAdapter(activityContext, selectedStore?.additional_data?.precisionLevel)
        shippingMethodAdapter?.setShippingMethodSelectListener {
            invokeIntent(ASQCartIntent.SelectShippingMethodIntent(it))
        }
        requireView().findViewById<RecyclerView>(R.id.shippingMethodList).layoutManager =
            LinearLayoutManager(activityContext)
        requireView().findViewById<RecyclerView>(R.id.shippingMethodList).adapter = shippingMethodAdapter
        // Shipping and total start at a formatted zero in the store currency. setShippingInfo,
        // setShippingMethod and setCartTotal overwrite these labels later.
        ASQUtils.setValueToView(
            requireView().findViewById<ASQRalewayBoldTextView>(R.id.shipping),
            "${ASQPreference.getCurrencyCode(activityContext)} ${ASQUtils.roundTwoDecimals(
                activityContext,
                0.0,
                selectedStore?.additional_data?.precisionLevel
            )}"
        )
        ASQUtils.setValueToView(
            requireView().findViewById<ASQRalewayBoldTextView>(R.id.totalAmount),
            "${ASQPreference.getCurrencyCode(activityContext)} ${ASQUtils.roundTwoDecimals(
                activityContext,
                0.0,
                selectedStore?.additional_data?.precisionLevel
            )}"
        )

        setDeliveryTime()
    }

    /**
     * Fills the delivery time list with three fixed days, each with its own list of nine slots
     * from getDeleiveryTime. The click callback ignores both of its arguments, so picking a slot
     * changes no state here.
     */
    private fun setDeliveryTime() {
        requireView().findViewById<RecyclerView>(R.id.rvDeliveryTime)
            .verticalLayoutManager(
                ASQUtils.getDimen(activityContext, R.dimen.margin_normal)
            )
        requireView().findViewById<RecyclerView>(R.id.rvDeliveryTime).adapter =
            ASQDeliveryTimeAdapter(
                listOf(
                    ASQDeliveryTime(1, "Monday", getDeleiveryTime()),
                    ASQDeliveryTime(2, "Tuesday", getDeleiveryTime()),
                    ASQDeliveryTime(3, "Wednesday", getDeleiveryTime())
                ),
                { _, _ -> }
            )
    }

    /**
     * Returns nine unselected entries, all labelled "10:00" and numbered 1 to 9. A new list is
     * built on every call, so the three days never share Time instances.
     */
    private fun getDeleiveryTime(): List<ASQDeliveryTime.Time> {

        return listOf(
            ASQDeliveryTime.Time(
                "10:00",
                false, 1
            ),
            ASQDeliveryTime.Time(
                "10:00",
                false, 2
            ),
            ASQDeliveryTime.Time(
                "10:00",
                false, 3
            ),
            ASQDeliveryTime.Time(
                "10:00",
                false, 4
            ),
            ASQDeliveryTime.Time(
                "10:00",
                false, 5
            ),
            ASQDeliveryTime.Time(
                "10:00",
                false, 6
            ),
            ASQDeliveryTime.Time(
                "10:00",
                false, 7
            ),
            ASQDeliveryTime.Time(
                "10:00",
                false, 8
            ),
            ASQDeliveryTime.Time(
                "10:00",
                false, 9
            )
        )
    }

    private fun goToDetails(product: ASQProductsItem) {

    }

    /**
     * Runs once, on the first setCartTotal. Every SKU goes into a list, with a null SKU becoming
     * "", and Moshi turns the list into a JSON array string. For example, SKUs "A1" and null
     * become ["A1",""]. Missing totals fall back to "", "" and 0. A failure during serialization
     * or the checkout call is only printed, and funnelCheckout still runs afterwards.
     */
    private fun addToAnalytics(){
        if (isAnalyticsAdded) return
        isAnalyticsAdded = true
        val list = arrayListOf<String>()
        cartList?.let { list.addAll(it.map { item -> item.sku ?: ""  }) }
        try {
            val moshi: Moshi = Moshi.Builder().build()
            // Moshi needs the full generic type, built here as List<String>, to pick the right
            // adapter for a parameterized collection.
            val type: ParameterizedType = Types.newParameterizedType(MutableList::class.java, String::class.java)
            val adapter: JsonAdapter<MutableList<String>> = moshi.adapter(type)
            val skusJson = adapter.toJson(list)
            ASQAnalyticsUtils.checkout(activityContext, skusJson, cartTotal?.base_grand_total?.toString()?: "", ASQPreference.getCurrencyCode(activityContext) ?: "", cartTotal?.items_qty ?: 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        ASQAnalyticsUtils.funnelCheckout(activityContext)
    }

    /**
     * Loading starts the progress indicator, and every other state except SelectShippingMethod
     * calls requestDidFinish. Most mutating results end by requesting GetCartTotal again, because
     * coupons, gift cards, points, credit and shipping all change the totals.
     */
    override fun processState(state: ASQCartState) {
        when (state) {
            is ASQCartState.Loading -> {
                requestDidStart()
            }
            is ASQCartState.Failure -> {
                // When needToShow is false the failure is swallowed silently, but the progress
                // indicator is still finished.
                if (state.needToShow)
                    showToast(state.failureResponse)
                requestDidFinish()
            }
            is ASQCartState.GetShippingMethod -> {
                requestDidFinish()
                setShippingMethods(state.shippingResponse)
            }
            is ASQCartState.SelectShippingMethod -> {
                // No requestDidFinish here. This state only leads to another request, which starts
                // its own loading cycle.
                setShippingMethod(state.shippingMethod)
            }
            is ASQCartState.GetCartTotal -> {
                requestDidFinish()
                setCartTotal(state.cartTotal)
            }
            is ASQCartState.SetShippingInfo -> {
                requestDidFinish()
                // The shipping info is stored before totals are requested, so checkout unlocks as
                // soon as this state arrives. The totals fetched next include the new shipping
                // cost.
                setShippingInfo(state.shippingResponse)
                invokeIntent(ASQCartIntent.GetCartTotal)
            }
            is ASQCartState.ApplyGiftCard -> {
                requestDidFinish()
                invokeIntent(ASQCartIntent.GetCartTotal)
            }
            is ASQCartState.DeleteGiftCard -> {
                requestDidFinish()
                // When the server reports the gift card was not deleted, the input and the totals
                // are left as they are.
                if (state.isDeleted) {
                    requireView().findViewById<ASQRalewayLightEditText>(R.id.giftCardCoupon).isEnabled = true
                    requireView().findViewById<ASQRalewayMediumTextView>(R.id.applyGiftCardCoupon).visible()
                    invokeIntent(ASQCartIntent.GetCartTotal)
                }
            }
            is ASQCartState.UseRewardCart -> {
                requestDidFinish()
                if (state.isAdded)
                    invokeIntent(ASQCartIntent.GetCartTotal)
            }
            is ASQCartState.ApplyCouponCode -> {
                requestDidFinish()
                if (state.isSuccess)
                    invokeIntent(ASQCartIntent.GetCartTotal)
            }
            is ASQCartState.RemoveCoupon -> {
                requestDidFinish()
                if (state.isSuccess)
                    invokeIntent(ASQCartIntent.GetCartTotal)
            }
            is ASQCartState.CartBillingAddress -> {
                requestDidFinish()
                // A non-null addressId means the cart now holds the address. Reloading the cart
                // runs setCartData again, which shows the address and, for shipping, requests
                // shipping methods.
                if (state.addressId != null)
                    invokeIntent(ASQCartIntent.GetCart)
            }
            is ASQCartState.GetCart -> {
                requestDidFinish()
                setCartData(state.cartResponse)
            }
            is ASQCartState.ApplyStoreCredit -> {
                requestDidFinish()
                if (state.isSuccess)
                    invokeIntent(ASQCartIntent.GetCartTotal)
            }
            is ASQCartState.UnApplyStoreCredit -> {
                requestDidFinish()
                if (state.isSuccess)
                    invokeIntent(ASQCartIntent.GetCartTotal)
            }
            is ASQCartState.GetSystemStatus -> {
                requestDidFinish()
                // A false or null success leaves systemStatus unchanged.
                if (state.response.success == true)
                    systemStatus = true
            }
        }
    }

    @OnClick(R.id.secureCheckout)
    fun secureCheckoutClick() {
        // singleClick filters out rapid repeated taps. Without shipping info the user gets a
        // toast, and the screen scrolls to the bottom where the shipping method list is. With
        // store pickup selected, checkout also needs systemStatus, otherwise the service dialog
        // appears. Home delivery options go straight to checkout.
        if (ASQUtils.singleClick()) {
            shippingInfoResponse?.let {
                if (requireView().findViewById<ASQRalewayMediumTextView>(R.id.storePickUp).isSelected) {
                    if (systemStatus) goToSecureCheckout() else showServiceDialog()
                } else goToSecureCheckout()
            } ?: showToast(getString(R.string.please_select_shipping_method)).also {
                requireView().findViewById<NestedScrollView>(R.id.scrollContainer).fullScroll(View.FOCUS_DOWN)
            }
        }
    }

    @OnClick(R.id.addNewAddress)
    fun addNewAddressClick() {
        // Passes the current shipping address id, or 0 when there is none. The picker result comes
        // back to onActivityResult under ADDRESS_ADD_REQUEST.
        showAddress(ASQConstants.ADDRESS_ADD_REQUEST, shippingAddressCustomer?.id ?: 0)
    }

    @OnClick(R.id.addNewAddressBilling)
    fun addNewAddressBillingClick() {
        // Same as the shipping case, but the result arrives under ADDRESS_ADD_REQUEST_BILLING and
        // is pushed to the cart as a billing address.
        showAddress(ASQConstants.ADDRESS_ADD_REQUEST_BILLING, billingAddressCustomer?.id ?: 0)
    }

    @OnClick(R.id.removeCoupon)
    fun removeCouponClick() {
        showRemoveCouponDialog()
    }

    @OnClick(R.id.applyCouponCode)
    fun applyCouponCodeClick() {
        // The intent is sent only when getValueFromView returns a non-null value. A successful
        // ApplyCouponCode state then refreshes the totals, and the discount segment there switches
        // the view to the applied-coupon layout.
        ASQUtils.getValueFromView(requireView().findViewById<ASQRalewayLightEditText>(R.id.couponCode))
                ?.let { invokeIntent(ASQCartIntent.ApplyCouponCode(couponCode = it)) }

    }

    @OnTextChanged(R.id.couponCode)
    fun onCouponCodeTextChanged(text: CharSequence) {
        // Only the colour changes: blue with text, grey when empty. The apply button stays
        // clickable either way.
        if (text.toString().isNotEmpty()) {
            requireView().findViewById<ASQRalewayMediumTextView>(R.id.applyCouponCode).setTextColor(ASQUtils.getColor(activityContext, R.color.text_color_blue))
        } else {
            requireView().findViewById<ASQRalewayMediumTextView>(R.id.applyCouponCode).setTextColor(ASQUtils.getColor(activityContext, R.color.text_color_gray))
        }
    }

    @OnTextChanged(R.id.giftCardCoupon)
    fun onGiftCardTextChanged(text: CharSequence) {
        if (text.toString().isNotEmpty()) {
            requireView().findViewById<ASQRalewayMediumTextView>(R.id.applyGiftCardCoupon).setTextColor(ASQUtils.getColor(activityContext, R.color.text_color_blue))
        } else {
            requireView().findViewById<ASQRalewayMediumTextView>(R.id.applyGiftCardCoupon).setTextColor(ASQUtils.getColor(activityContext, R.color.text_color_gray))
        }
    }

    @OnClick(R.id.applyGiftCardCoupon)
    fun applyGiftCardCouponClick() {
        // The non-null check guards the call. getGiftCardRequest then reads the field again to
        // build the request body.
        ASQUtils.getValueFromView(requireView().findViewById<ASQRalewayLightEditText>(R.id.giftCardCoupon))?.let {
            invokeIntent(ASQCartIntent.ApplyGiftCard(giftCardRequest = getGiftCardRequest()))
        }
    }

    @OnClick(R.id.applyRewardPoints)
    fun applyRewardPointsClick() {
        invokeIntent(ASQCartIntent.ApplyRewardIntent)
    }

    @OnClick(R.id.applyStoreCredits)
    fun applyStoreCreditClick() {
        invokeIntent(ASQCartIntent.ApplyStoreCreditIntent)
    }

    @OnClick(R.id.homeDeliveryExpress)
    fun homeDeliveryExpressClick() {
        // The three delivery options act as a single choice, and each click handler sets exactly
        // one of them selected. secureCheckoutClick reads storePickUp.isSelected. Express delivery
        // shows the time list and warns at once if the system status has not confirmed
        // availability.
        requireView().findViewById<ASQRalewayMediumTextView>(R.id.homeDeliveryExpress).isSelected = true
        requireView().findViewById<ASQRalewayMediumTextView>(R.id.homeDelivery).isSelected = false
        requireView().findViewById<ASQRalewayMediumTextView>(R.id.storePickUp).isSelected = false
        requireView().findViewById<LinearLayout>(R.id.llSelectStore).gone()
        requireView().findViewById<LinearLayout>(R.id.llDeliveryTime).visible()
        if (!systemStatus) showServiceDialog()
    }

    @OnClick(R.id.homeDelivery)
    fun homeDeliveryClick() {
        requireView().findViewById<ASQRalewayMediumTextView>(R.id.homeDeliveryExpress).isSelected = false
        requireView().findViewById<ASQRalewayMediumTextView>(R.id.homeDelivery).isSelected = true
        requireView().findViewById<ASQRalewayMediumTextView>(R.id.storePickUp).isSelected = false
        requireView().findViewById<LinearLayout>(R.id.llSelectStore).gone()
        requireView().findViewById<LinearLayout>(R.id.llDeliveryTime).gone()
    }

    @OnClick(R.id.storePickUp)
    fun storePickUpClick() {
        // Store pickup is the only option that shows the store selection row.
        requireView().findViewById<ASQRalewayMediumTextView>(R.id.homeDeliveryExpress).isSelected = false
        requireView().findViewById<ASQRalewayMediumTextView>(R.id.homeDelivery).isSelected = false
        requireView().findViewById<ASQRalewayMediumTextView>(R.id.storePickUp).isSelected = true
        requireView().findViewById<LinearLayout>(R.id.llSelectStore).visible()
        requireView().findViewById<LinearLayout>(R.id.llDeliveryTime).gone()
    }

    @OnClick(R.id.changeAddress)
    fun changeAddress(){
        // Hides the current store row and opens the store picker. It is started with
        // startActivity, so no result comes back to this fragment.
        requireView().findViewById<LinearLayout>(R.id.llSelectedStore).gone()
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra("FRAGMENT_NAME", activityContext.resources.getString(R.string.select_store))
        intent.putExtra("IS_FROM_CHECKOUT", true)
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_PICKUP_STORE)
        startActivity(intent)
    }

    private fun showServiceDialog() {
        // Both buttons only dismiss the dialog, so nothing else changes.
        val dialog = ASQServiceUnavailableDialog(activityContext)
        dialog.closeClickListener { dialog.dismissDialog() }
        dialog.okClickListener { dialog.dismissDialog() }
        dialog.create().show()
    }

    /**
     * Both address buttons first read "change", and a branch below resets one to "add address"
     * when no address can be found. The points balance is saved to preferences, and setCartTotal
     * reads it back when no points are applied yet.
     */
    private fun setCartData(cartResponse: ASQCartListResponse) {
        ASQUtils.setValueToView(
            requireView().findViewById<ASQRalewayBoldTextView>(R.id.addNewAddress),
            getString(R.string.change)
        )
        ASQUtils.setValueToView(
            requireView().findViewById<ASQRalewayBoldTextView>(R.id.addNewAddressBilling),
            getString(R.string.change)
        )
        cartResponse.customer?.extension_attributes?.points_balance?.let {
            ASQPreference.saveCustomerPointBalance(activityContext, it.toInt())
        }
        // Priority order: an address already on the cart with a country_id wins; otherwise a
        // locally known address is pushed to the cart; otherwise the button asks to add one.
        // Example: opened with a SHIPPING_ADDRESS argument while the cart has no country, the
        // address goes out via setAddressToCart, then CartBillingAddress, then GetCart. This
        // method runs again, now takes the first branch, and requests shipping methods. With an
        // empty assignment list none of the branches run.
        cartResponse.extension_attributes?.shipping_assignments?.let { assignments ->
            if (assignments.isNotEmpty()) {
                assignments[0].shipping?.address?.country_id?.let {
                    shippingAddressCustomer = assignments[0].shipping?.address
                    setShippingAndBillingAddress(true)
                } ?: shippingAddressCustomer?.let {
                    setAddressToCart(it, true)
                } ?: ASQUtils.setValueToView(
                    requireView().findViewById<ASQRalewayBoldTextView>(R.id.addNewAddress),
                    getString(R.string.add_address)
                )
            }
        } ?: shippingAddressCustomer?.let {
            setAddressToCart(it, true)
        } ?: ASQUtils.setValueToView(
            requireView().findViewById<ASQRalewayBoldTextView>(R.id.addNewAddress),
            getString(R.string.add_address)
        )

        // Billing follows the same fallback order, but showing a billing address never requests
        // shipping methods.
        cartResponse.billing_address?.country_id?.let {
            billingAddressCustomer = cartResponse.billing_address
            setShippingAndBillingAddress(false)
        } ?: billingAddressCustomer?.let {
            setAddressToCart(it, false)
        } ?: ASQUtils.setValueToView(
            requireView().findViewById<ASQRalewayBoldTextView>(R.id.addNewAddressBilling),
            getString(R.string.add_address)
        )

    }

    /**
     * Only the shipping branch sends GetShippingMethodIntent. Any change to the shipping address
     * shown from the cart therefore reloads the method list, which also clears
     * shippingInfoResponse.
     */
    private fun setShippingAndBillingAddress(isShipping: Boolean) {
        if (isShipping) {
            shippingAddressCustomer?.let {
                ASQUtils.setValueToView(
                    requireView().findViewById<ASQRalewaySemiBoldTextView>(R.id.shippingAddress),
                    getCombinedAddress(it)
                )
                invokeIntent(ASQCartIntent.GetShippingMethodIntent(getShippingMethodRequest(it)))
            }
        } else {
            billingAddressCustomer?.let {
                ASQUtils.setValueToView(
                    requireView().findViewById<ASQRalewaySemiBoldTextView>(R.id.billingAddress),
                    getCombinedAddress(it)
                )
            }
        }

    }

    /**
     * Joins the present parts with ", ". Only the first street line is used. Example: "Ana",
     * "Cruz", street ["1 Elm St", "Apt 2"], city "Springfield", no company, telephone "555" gives
     * "Ana Cruz, 1 Elm St, Springfield, T: 555". A null firstname leaves a leading space before
     * the last name.
     */
    private fun getCombinedAddress(address: ASQUserAddress): String {
        var combinedAddress = ""
        address.firstname?.let {
            combinedAddress += it
        }
        address.lastname?.let {
            combinedAddress += " $it"
        }
        if (address.street?.isNotEmpty() == true) {
            combinedAddress += ", ${address.street?.get(0)}"
        }
        address.city?.let {
            combinedAddress += ", $it"
        }
        address.company?.let {
            combinedAddress += ", $it"
        }
        address.country_id?.let {
            // The country name is looked up only when the application is an ASQApplication. An
            // unknown id still adds ", " with an empty name.
            if (activityContext.applicationContext is ASQApplication)
                combinedAddress += ", ${(activityContext.applicationContext as ASQApplication).getCountryById(it)?.full_name_english
                    ?: ""}"
        }
        address.telephone?.let {
            combinedAddress += ", T: $it"
        }
        return combinedAddress
    }

    /**
     * Applies the same shipping-info gate as secureCheckoutClick, but skips the delivery option
     * and system status checks.
     */
    private fun checkoutClick() {
        shippingInfoResponse?.let {
            goToSecureCheckout()
            return@let
        } ?: showToast(getString(R.string.please_select_shipping_method)).also {
            requireView().findViewById<NestedScrollView>(R.id.scrollContainer).fullScroll(View.FOCUS_DOWN)
        }
    }

    /**
     * The response is stored even when null, and that value gates checkout. The shipping label
     * changes only when totals.base_shipping_amount is present.
     */
    private fun setShippingInfo(shippingResponse: ASQShippingInfoResponse?) {
        shippingInfoResponse = shippingResponse

        shippingResponse?.totals?.base_shipping_amount?.let {
            ASQUtils.setValueToView(
                requireView().findViewById<ASQRalewayBoldTextView>(R.id.shipping),
                "${ASQPreference.getCurrencyCode(activityContext)} ${ASQUtils.roundTwoDecimals(
                    activityContext,
                    it,
                    selectedStore?.additional_data?.precisionLevel
                )}"
            )
        }
    }

    /**
     * Sets the discount, grand total and VAT labels on every call. The reward section is made
     * visible first and then hidden again by the rules below. When cartTotal is null, only the
     * three labels change and the reward section stays visible.
     */
    private fun setCartTotal(cartTotal: ASQCartTotalResponse?) {
        this.cartTotal = cartTotal
        addToAnalytics()
        ASQUtils.setValueToView(
            requireView().findViewById<ASQRalewayBoldTextView>(R.id.discount),
            "${ASQPreference.getCurrencyCode(activityContext)} ${ASQUtils.roundTwoDecimals(
                activityContext,
                cartTotal?.discount_amount,
                selectedStore?.additional_data?.precisionLevel
            )}"
        )
        ASQUtils.setValueToView(
            requireView().findViewById<ASQRalewayBoldTextView>(R.id.totalAmount),
            "${ASQPreference.getCurrencyCode(activityContext)} ${ASQUtils.roundTwoDecimals(
                activityContext,
                cartTotal?.base_grand_total,
                selectedStore?.additional_data?.precisionLevel
            )}"
        )
        ASQUtils.setValueToView(
            requireView().findViewById<ASQRalewayBoldTextView>(R.id.vat),
            "${ASQPreference.getCurrencyCode(activityContext)} ${ASQUtils.roundTwoDecimals(
                activityContext,
                cartTotal?.tax_amount,
                selectedStore?.additional_data?.precisionLevel
            )}"
        )

        requireView().findViewById<LinearLayout>(R.id.rewardPointContainer).visible()
        requireView().findViewById<ASQRalewayMediumTextView>(R.id.applyRewardPoints).visible()

        if (cartTotal != null) {
            cartTotal.extension_attributes?.let { cartExtensionAttribute ->

                if (cartExtensionAttribute.reward_points_balance > 0) {
                    ASQUtils.setValueToView(
                        requireView().findViewById<ASQRalewayMediumTextView>(R.id.rewardPointCount),
                        cartExtensionAttribute.reward_points_balance.toString()
                                + " " + activityContext.resources.getString(R.string.reward_points_applied)
                    )
                    ASQUtils.setValueToView(
                        requireView().findViewById<ASQRalewayBoldTextView>(R.id.rewardPoints),
                        (cartTotal.quote_currency_code
                                + " " + cartExtensionAttribute.reward_currency_amount)
                    )
                    requireView().findViewById<ASQRalewayMediumTextView>(R.id.applyRewardPoints).gone()
                } else {
                    if (ASQPreference.getCustomerPointBalance(activityContext) > 0) {
                        ASQUtils.setValueToView(
                            requireView().findViewById<ASQRalewayMediumTextView>(R.id.rewardPointCount),
                            ASQPreference.getCustomerPointBalance(activityContext).toString()
                                    + " " + activityContext.resources.getString(R.string.store_reward_points_available)
                        )
                        requireView().findViewById<ASQRalewayMediumTextView>(R.id.applyRewardPoints).visible()
                    } else {
                        requireView().findViewById<LinearLayout>(R.id.rewardPointContainer).gone()
                    }
                }
            } ?: requireView().findViewById<LinearLayout>(R.id.rewardPointContainer).gone()

            // Nothing in this block runs when total_segments is null, so the coupon, gift card,
            // subtotal and credit views keep their previous values.
            cartTotal.total_segments?.let { totalSegments ->
                totalSegments.find { it.code.equals("giftcardaccount", true) }
                        ?.let {
                            // The gift_cards value is turned into a string and parsed by Gson as a
                            // JSON list of GiftCard. If the parse yields null, the inner let
                            // returns null, so the run block below also clears and hides the
                            // applied cards.
                            val giftCards = Gson().fromJson<List<GiftCard>>(
                                it.extension_attributes?.gift_cards.toString(),
                                object : TypeToken<List<GiftCard>>() {}.type
                            )
                            giftCards?.let { giftCardList ->
                                setAppliedGiftCards(giftCardList)
                                return@let
                            }

                        } ?: run {
                    requireView().findViewById<LinearLayout>(R.id.appliedGiftCardLayout).removeAllViews()
                    requireView().findViewById<LinearLayout>(R.id.appliedGiftCardLayout).gone()
                }

                // apply returns the non-null segment, so the run branch is skipped when a discount
                // exists. abs turns a discount value of -15.0 into 15.0 before formatting. When
                // there is no discount, the coupon input returns and the applied-coupon fields are
                // cleared.
                totalSegments.find { segment -> segment.code.equals("discount", true) }
                        ?.apply {
                            requireView().findViewById<RelativeLayout>(R.id.appliedCouponContainer).visible()
                            requireView().findViewById<RelativeLayout>(R.id.couponContainer).gone()
                            ASQUtils.setValueToView(requireView().findViewById<ASQRalewayLightEditText>(R.id.couponCode), "")
                            ASQUtils.setValueToView(
                                requireView().findViewById<ASQRalewayLightTextView>(R.id.appliedCoupon),
                                title
                            )
                            val amount = "${ASQPreference.getCurrencyCode(activityContext)} ${ASQUtils.roundTwoDecimals(
                                activityContext,
                                abs(value ?: 0.0),
                                selectedStore?.additional_data?.precisionLevel
                            )}"
                            ASQUtils.setValueToView(
                                requireView().findViewById<ASQRalewayMediumTextView>(R.id.appliedCouponAmount),
                                amount
                            )
                        } ?: run {
                    requireView().findViewById<RelativeLayout>(R.id.appliedCouponContainer).gone()
                    requireView().findViewById<RelativeLayout>(R.id.couponContainer).visible()

                    ASQUtils.setValueToView(requireView().findViewById<ASQRalewayLightEditText>(R.id.couponCode), "")
                    ASQUtils.setValueToView(requireView().findViewById<ASQRalewayLightTextView>(R.id.appliedCoupon), "")
                    ASQUtils.setValueToView(
                        requireView().findViewById<ASQRalewayMediumTextView>(R.id.appliedCouponAmount),
                        ""
                    )
                }

                // Uses plain let rather than ?.let, so the label is written even without a
                // grand_total segment, with a null value passed to roundTwoDecimals.
                totalSegments.find { segment -> segment.code.equals("grand_total", true) }
                        .let { segment ->
                            ASQUtils.setValueToView(
                                requireView().findViewById<ASQRalewayBoldTextView>(R.id.totalPrice),
                                "${ASQPreference.getCurrencyCode(activityContext)} ${ASQUtils.roundTwoDecimals(
                                    activityContext,
                                    segment?.value,
                                    selectedStore?.additional_data?.precisionLevel
                                )}"
                            )
                        }

                // Same as grand total: a missing subtotal segment still rewrites the label, using
                // a null value.
                totalSegments.find { segment -> segment.code.equals("subtotal", true) }
                        .let { segment ->
                            ASQUtils.setValueToView(
                                requireView().findViewById<ASQRalewayBoldTextView>(R.id.subtotal),
                                "${ASQPreference.getCurrencyCode(activityContext)} ${ASQUtils.roundTwoDecimals(
                                    activityContext,
                                    segment?.value,
                                    selectedStore?.additional_data?.precisionLevel
                                )}"
                            )
                        }
                totalSegments.find { segment -> segment.code.equals("customerbalance", true) }
                        .let { segment ->
                            val amount = abs(segment?.value ?: 0.0)
                            if (amount > 0.0) {
                                val finalAmount =
                                    "${ASQPreference.getCurrencyCode(activityContext)} ${ASQUtils.roundTwoDecimals(
                                        activityContext,
                                        amount,
                                        selectedStore?.additional_data?.precisionLevel
                                    )}"
                                ASQUtils.setValueToView(
                                    requireView().findViewById<ASQRalewayMediumTextView>(R.id.storeCreditCount),
                                    String.format(
                                        resources.getString(R.string.applied_store_credit),
                                        finalAmount
                                    )
                                )
                                requireView().findViewById<ASQRalewayMediumTextView>(R.id.applyStoreCredits).gone()
                                requireView().findViewById<FrameLayout>(R.id.applyStoreCreditsLayout).gone()
                            } else {
                                ASQUtils.setValueToView(
                                    requireView().findViewById<ASQRalewayMediumTextView>(R.id.storeCreditCount),
                                    resources.getString(R.string.apply_your_store_credits)
                                )
                                requireView().findViewById<FrameLayout>(R.id.applyStoreCreditsLayout).visible()
                                requireView().findViewById<ASQRalewayMediumTextView>(R.id.applyStoreCredits).visible()
                            }
                        }

            }
        }

    }

    /**
     * Clears the input and rebuilds the whole list on each call, so repeated totals responses do
     * not duplicate rows.
     */
    private fun setAppliedGiftCards(giftCardList: List<GiftCard>) {
        requireView().findViewById<ASQRalewayLightEditText>(R.id.giftCardCoupon).text?.clear()
        requireView().findViewById<LinearLayout>(R.id.appliedGiftCardLayout).removeAllViews()
        requireView().findViewById<LinearLayout>(R.id.appliedGiftCardLayout).visible()

        for (giftCard in giftCardList) {
            val itemView = LayoutInflater.from(activityContext).inflate(
                R.layout.layout_applied_gift_cards,
                requireView().findViewById<LinearLayout>(R.id.appliedGiftCardLayout), false
            )
            val appliedGiftCard = itemView.findViewById<TextView>(R.id.giftCoupon)
            val appliedGiftCardAmount = itemView.findViewById<TextView>(R.id.giftCouponAmount)
            // The remove button reads the code shown in its own row's text view, so each row
            // deletes its own card after confirmation.
            itemView.findViewById<View>(R.id.removeGiftCoupon).setOnClickListener {
                ASQUtils.getValueFromView(appliedGiftCard)?.let { coupon ->
                    showConfirmationDialog(coupon)
                }
            }
            ASQUtils.setValueToView(appliedGiftCard, giftCard.c)
            ASQUtils.setValueToView(
                appliedGiftCardAmount,
                "${ASQPreference.getCurrencyCode(activityContext)} ${ASQUtils.roundTwoDecimals(
                    activityContext,
                    giftCard.a?.toDouble(),
                    selectedStore?.additional_data?.precisionLevel
                )}"
            )
            requireView().findViewById<LinearLayout>(R.id.appliedGiftCardLayout).addView(itemView)
        }
    }

    /**
     * Only the OK button sends DeleteGiftCardCode, and the result comes back as a DeleteGiftCard
     * state. Cancel just closes the dialog.
     */
    private fun showConfirmationDialog(coupon: String) {
        val dialog = ASQOkCancelDialog(activityContext)
        dialog.setMessage(getString(R.string.delete_confirmation))
        dialog.cancelClickListener { dialog.dismissDialog() }
        dialog.removeItemOkayClickListener {
            dialog.dismissDialog()
            invokeIntent(ASQCartIntent.DeleteGiftCardCode(coupon))
        }
        dialog.create().show()
    }

    /**
     * After confirmation RemoveCouponIntent is sent. A successful RemoveCoupon state refreshes the
     * totals, and the missing discount segment brings back the coupon input.
     */
    private fun showRemoveCouponDialog() {
        val dialog = ASQOkCancelDialog(activityContext)
        dialog.setMessage(getString(R.string.delete_confirmation))
        dialog.cancelClickListener { dialog.dismissDialog() }
        dialog.removeItemOkayClickListener {
            dialog.dismissDialog()
            invokeIntent(ASQCartIntent.RemoveCouponIntent)
        }
        dialog.create().show()
    }

    /**
     * Stores the choice and shows its amount at once, before the server responds. If
     * setShippingInfoRequest returns null, the early return inside the argument leaves the method
     * without sending any intent.
     */
    private fun setShippingMethod(shippingMethod: ASQShippingMethodResponse) {
        this.shippingMethod = shippingMethod
        ASQUtils.setValueToView(
            requireView().findViewById<ASQRalewayBoldTextView>(R.id.shipping),
            "${ASQPreference.getCurrencyCode(activityContext)} ${ASQUtils.roundTwoDecimals(
                activityContext,
                shippingMethod.amount,
                selectedStore?.additional_data?.precisionLevel
            )}"
        )
        invokeIntent(
            ASQCartIntent.SetShippingInformationIntent(
                setShippingInfoRequest(shippingAddressCustomer, billingAddressCustomer) ?: return
            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results other than RESULT_OK are ignored. The address returned under "ADDRESS_DATA" is
        // pushed to the cart as shipping or billing according to the request code, and super is
        // called in every case.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                ASQConstants.ADDRESS_ADD_REQUEST -> data?.let { setAddressToCart(it.getSerializableExtra("ADDRESS_DATA") as ASQUserAddress, true) }
                ASQConstants.ADDRESS_ADD_REQUEST_BILLING -> data?.let { setAddressToCart(it.getSerializableExtra("ADDRESS_DATA") as ASQUserAddress, false) }

            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The address id lets the picker know the current selection. The chosen address comes back
     * through onActivityResult with the request code passed here.
     */
    private fun showAddress(addressAddRequest: Int, addressId: Int) {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra("FRAGMENT_NAME", resources.getString(R.string.address))
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_SHOW_ADDRESS)
        intent.putExtra("IS_FROM_CHECKOUT", true)
        intent.putExtra("ADDRESS_ID", addressId)
        startActivityForResult(intent, addressAddRequest)
    }

    /**
     * Packs the whole checkout state into the next screen. It is started from activityContext, not
     * the fragment, so the CHECKOUT_REQUEST result goes to the activity's onActivityResult rather
     * than this fragment's.
     */
    private fun goToSecureCheckout() {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra("FRAGMENT_NAME", resources.getString(R.string.secure_checkout))
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_SECURE_CHECK_OUT)
        intent.putExtra("CART_DATA", cartList)
        intent.putExtra("SHIPPING_ADDRESS", shippingAddressCustomer)
        intent.putExtra("BILLING_ADDRESS", billingAddressCustomer)
        intent.putExtra("SHIPPING_INFO", shippingInfoResponse)
        intent.putExtra("SHIPPING_METHOD", shippingMethod)
        intent.putExtra("CART_TOTAL_DATA", cartTotal)
        activityContext.startActivityForResult(intent, ASQConstants.CHECKOUT_REQUEST)
    }

    private fun addGift(item: ASQCartItem) {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra("FRAGMENT_NAME", resources.getString(R.string.gift_message))
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_CHECK_OUT_ADD_GIFT)
        intent.putExtra("ITEM_ID", item.item_id)
        startActivity(intent)
    }

    /**
     * Clearing shippingInfoResponse blocks checkout until a method from the new list is selected
     * and its shipping info returns. A null or empty list shows the "no shipping methods" message.
     */
    private fun setShippingMethods(shippingResponse: List<ASQShippingMethodResponse>?) {
        shippingInfoResponse = null
        shippingMethodAdapter?.setShippingMethod(shippingResponse)
        requireView().findViewById<ASQRalewaySemiBoldTextView>(R.id.noShipping).gone()
        if (shippingResponse.isNullOrEmpty()) {
            requireView().findViewById<ASQRalewaySemiBoldTextView>(R.id.noShipping).visible()
            ASQUtils.setValueToView(
                requireView().findViewById<ASQRalewaySemiBoldTextView>(R.id.noShipping),
                getString(R.string.no_shiping_methods)
            )
        } else requireView().findViewById<ASQRalewaySemiBoldTextView>(R.id.noShipping).gone()
    }

    /**
     * Sends only the city, country and postcode of the address. It returns null only when no
     * address is given.
     */
    private fun getShippingMethodRequest(shippingAddressCustomer: ASQUserAddress?): ASQShippingMethodRequest? {
        shippingAddressCustomer?.let {
            val request = ASQShippingMethodRequest()
            val address = ShippingAddress()
            address.city = it.city
            address.country_id = it.country_id
            address.postcode = it.postcode
            request.address = address
            return request
        } ?: return null
    }

    /**
     * Returns null when no shipping method is selected. Both addresses go through
     * getBillingAndShippingAddress, and the carrier and method codes come from the shippingMethod
     * field, not from the parameters.
     */
    private fun setShippingInfoRequest(
        shippingAddressCustomer: ASQUserAddress?,
        billingAddressCustomer: ASQUserAddress?
    ): ASQShippingInfoRequest? {
        shippingMethod?.let {
            val request = ASQShippingInfoRequest()
            val address = AddressInformation()
            address.billing_address = getBillingAndShippingAddress(billingAddressCustomer)
            address.shipping_address = getBillingAndShippingAddress(shippingAddressCustomer)
            address.shipping_carrier_code = shippingMethod?.carrier_code
            address.shipping_method_code = shippingMethod?.method_code
            request.addressInformation = address
            return request
        } ?: return null
    }

    /**
     * Always sends a one-element list holding the current field text. The only caller runs it
     * after checking that the field value is non-null.
     */
    private fun getGiftCardRequest(): ASQGiftCardRequest {
        val request = ASQGiftCardRequest()
        val accountData = GiftCardAccountData()
        val giftCards = ArrayList<String>()
        giftCards.add(ASQUtils.getValueFromView(requireView().findViewById<ASQRalewayLightEditText>(R.id.giftCardCoupon)).toString())
        accountData.gift_cards = giftCards
        request.giftCardAccountData = accountData
        return request
    }

    /**
     * Mutates the given address in place. When setCartData passes shippingAddressCustomer or
     * billingAddressCustomer, the field's id becomes null, so a later picker launch sends 0 as the
     * address id. A String region is wrapped with the same text as name and code and id 0; for
     * example "North" becomes region "North", code "North", id 0. Any other region form is
     * converted through a Gson tree into a Region.
     */
    private fun setAddressToCart(selectedAddress: ASQUserAddress, useForShipping: Boolean) {
        val gson = Gson()
        val region = if (selectedAddress.region is String) {
            val currentRegion = Region()
            currentRegion.region = selectedAddress.region?.toString()
            currentRegion.region_code = selectedAddress.region?.toString()
            currentRegion.region_id = 0
            currentRegion
        } else {
            gson.fromJson(gson.toJsonTree(selectedAddress.region), Region::class.java)
        }
        // Clears the saved-address id, the customer id and the default flags, and sets the email
        // from preferences, before the address is sent with the cart id.
        selectedAddress.id = null
        selectedAddress.customer_id = null
        selectedAddress.email = ASQPreference.getUserEmail(activityContext)
        selectedAddress.region_code = region?.region_code
        selectedAddress.region_id = region?.region_id
        selectedAddress.region = region?.region
        selectedAddress.default_billing = null
        selectedAddress.default_shipping = null
        val cartId = ASQPreference.getCartId(activityContext)
        invokeIntent(
            ASQCartIntent.CartBillingAddress(
                ASQCartBillingAddressRequest(
                    cartId?.toInt(),
                    useForShipping,
                    selectedAddress
                )
            )
        )
    }
}
