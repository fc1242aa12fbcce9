/*
 * Shows the shopping cart and drives it through a controller: user actions and lifecycle events
 * send ASQCartIntent values through invokeIntent, and processState turns each resulting
 * ASQCartState back into view changes. A full load (getCarts, then the GetCart state) rebuilds the
 * adapter, stores profile and address data, computes the total and updates the toolbar badge.
 * Quantity changes and deletions do not reload the cart. They adjust the total by parsing the
 * figure currently shown in the totalPrice view. The increment field carries the direction of a
 * quantity click from the adapter callback to the later UpdateCart state, so the two must stay
 * paired. Checkout hands cartList and the two default addresses to ASQContainerActivity.
 */
package com.telrovia.store.ui.cart

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.OnClick
import com.telrovia.store.R
import com.telrovia.store.adapter.ASQCartListAdapter
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.dialogs.ASQOkCancelDialog
import com.telrovia.store.dialogs.ASQSignInDialog
import com.telrovia.store.model.ASQCartItem
import com.telrovia.store.model.ASQUserAddress
import com.telrovia.store.network.request.cart.ASQAddToCartRequest
import com.telrovia.store.network.response.cart.ASQCartListResponse
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.ui.cart.mvi.ASQCartController
import com.telrovia.store.ui.cart.mvi.ASQCartIntent
import com.telrovia.store.ui.cart.mvi.ASQCartState
import com.telrovia.store.ui.common.ASQContainerActivity
import com.telrovia.store.ui.home.ASQHomeActivity
import com.telrovia.store.ui.login.ASQLoginActivity
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.utils.ASQAnalyticsUtils
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.SpacesItemDecoration
import com.telrovia.store.utils.alignBottom
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.visible
import com.telrovia.store.views.ASQRalewayBoldTextView
import com.facebook.shimmer.ShimmerFrameLayout

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so that a pull gesture reaches onRefresh, which
 * reloads through getCarts.
 */
class ASQCartFragment : ASQBaseViewModelFragment<ASQCartIntent, ASQCartState, ASQCartController>(ASQCartController::class.java),
    SwipeRefreshLayout.OnRefreshListener {

    /**
     * Replaced with a new instance on every load of a non-empty cart; its cartList is what every
     * badge count below sums.
     */
    private var cartListAdapter: ASQCartListAdapter? = null
    /**
     * Set to the sum of price times qty on a full load, then changed step by step by
     * updateCartItem and deleteCartItem.
     */
    private var totalPriceValue = 0.0
    /**
     * Written by the increment and decrement callbacks just before UpdateCartApiIntent is sent,
     * and read only when the UpdateCart state arrives, so it always reflects the most recent
     * click.
     */
    private var increment = false
    /**
     * Holds the items of the last non-empty load and is sent to checkout as CART_DATA. It is the
     * same object that the adapter receives, because both come from cartResponse.items.
     */
    private var cartList: ArrayList<ASQCartItem>? = null
    private var currency: String? = null
    /**
     * Default addresses taken from the customer's address list. Each keeps its earlier value when
     * a later load has no matching default.
     */
    private var shippingAddressCustomer: ASQUserAddress? = null
    private var billingAddressCustomer: ASQUserAddress? = null

    override fun getLayoutId(): Int = R.layout.fragment_cart

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // The shimmer runs from here until a non-empty cart loads. The empty and failure paths
        // only hide it and never stop the animation.
        requireView().findViewById<ShimmerFrameLayout>(R.id.cartShimmerLayout).startShimmerAnimation()
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).setOnRefreshListener(this)
        /* configure_list_view */
        requireView().findViewById<RecyclerView>(R.id.cartListView).layoutManager = LinearLayoutManager(activityContext)
        requireView().findViewById<RecyclerView>(R.id.cartListView).addItemDecoration(
            SpacesItemDecoration(
                0,
                0,
                ASQUtils.getDimen(activityContext, R.dimen.margin_normal), false
            )
        )
    }

    /**
     * First cart load for this fragment, made through getCarts so that the no-token, no-cart-id
     * case skips the request.
     */
    override fun onViewModelReady() {
        /* get_carts_data */
        getCarts()
    }

    @OnClick(R.id.btn_explore)
    fun explore() {
        /* all_categories */
        gotoAllCategories()
    }

    /**
     * Get refresh cart items.
     */
    fun refreshCartItems() {
        /* cart_items_refresh */
        invokeIntent(ASQCartIntent.GetCart)
    }

    @OnClick(R.id.layoutSecureCheckout)
    fun secureCheckout() {
        // The whole handler runs only when ASQUtils.singleClick() allows it.
        if (ASQUtils.singleClick()) {
            // Any non-null user token counts as signed in. Guests get the sign-in dialog instead
            // of checkout.
            if (ASQPreference.getUserToken(activityContext) != null) {
                /* secure_checkout */
                val intent = Intent(activityContext, ASQContainerActivity::class.java)
                intent.putExtra("FRAGMENT_NAME", resources.getString(R.string.secure_checkout))
                intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_CHECK_OUT)
                intent.putExtra("IMAGE_HEADER", false)
                // A null list or address is passed through as null.
                intent.putExtra("CART_DATA", cartList)
                intent.putExtra("SHIPPING_ADDRESS", shippingAddressCustomer)
                intent.putExtra("BILLING_ADDRESS", billingAddressCustomer)
                // Started through activityContext, unlike gotoSignIn, which uses the fragment's
                // own startActivityForResult. CHECKOUT_REQUEST is not handled in this fragment's
                // onActivityResult.
                activityContext.startActivityForResult(intent, ASQConstants.CHECKOUT_REQUEST)
            } else {
                /* sign_in_dialog */
                showSignInDialog()
            }
        }
    }

    /**
     * Each state first clears the progress indicator, except Loading, which starts it.
     */
    override fun processState(state: ASQCartState) {
        when(state) {
            is ASQCartState.Loading -> {
                /* track_progress_bar */
                requestDidStart()
            }
            is ASQCartState.Failure -> {
                // A plain Failure leaves the list, empty view and badge as they were. Only
                // progress and the refresh spinner are reset.
                requestDidFinish()
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            }
            is ASQCartState.FailureData -> {
                // FailureData shows the error toast only when needToShow is true, but it always
                // switches to the empty state and sets the badge to zero.
                if (state.needToShow) {
                    showToast(state.failureResponse?.errorMessage)
                }
                requestDidFinish()
                requireView().findViewById<RelativeLayout>(R.id.cartLayout).gone()
                requireView().findViewById<RelativeLayout>(R.id.noCart).visible()
                requireView().findViewById<ShimmerFrameLayout>(R.id.cartShimmerLayout).gone()
                setCartCount(0)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            }
            is ASQCartState.GetCart -> {
                requestDidFinish()
                /* cart_data_update */
                setCartData(state.cartResponse)
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = false
            }
            is ASQCartState.UpdateCart -> {
                // The direction comes from the increment field, not from the state, so it depends
                // on the click that triggered the request.
                requestDidFinish()
                /* cart_update_data_updated */
                updateCartItem(increment, state.cartData)
            }
            is ASQCartState.DeleteCartApi -> {
                requestDidFinish()
                // When isDeleted is false, nothing changes besides the progress indicator.
                if (state.isDeleted) {
                    deleteCartItem(state.cartData)
                    /* remove_item_from_cart */
                    showToast(
                        getString(R.string.product_removed_successfully),
                        Toast.LENGTH_LONG
                    )
                }
            }
        }
    }

    /**
     * Wraps the clicked item unchanged. The new quantity must already be set on the item by the
     * adapter.
     */
    private fun getCartUpdateRequest(cartData: ASQCartItem): ASQAddToCartRequest {
        val request = ASQAddToCartRequest()
        request.cartItem = cartData
        return request
    }

    /**
     * The delete request is sent only from the OK button. Cancel just dismisses the dialog.
     */
    private fun showRemoveDialog(cartData: ASQCartItem) {
        /* delete_item_dialog */
        val removeDialog = ASQOkCancelDialog(activityContext)
        removeDialog.setMessage(getString(R.string.delete_item_message))
        removeDialog.cancelClickListener {
            removeDialog.dismissDialog()
        }
        removeDialog.removeItemOkayClickListener {
            removeDialog.dismissDialog()
            invokeIntent(ASQCartIntent.DeleteCartApiIntent(cartData = cartData))
        }
        removeDialog.create().show()
    }

    /**
     * Sets cart items data.
     *
     * @param cartResponse Cart list response model class
     */
    private fun setCartData(cartResponse: ASQCartListResponse) {
        /* user_info_update */
        if(cartResponse.customer != null){
            // Customer profile fields are written to preferences on every load that includes a
            // customer, and a missing id is saved as 0.
            ASQPreference.saveFirstName(activityContext, cartResponse.customer!!.firstname)
            ASQPreference.saveLastName(activityContext, cartResponse.customer!!.lastname)
            ASQPreference.saveUserEmail(activityContext, cartResponse.customer!!.email)
            ASQPreference.saveUserId(activityContext, cartResponse.customer!!.id?: 0)
            /* customer_address_details */
            if (cartResponse.customer!!.addresses?.isNullOrEmpty() == false) {
                val userAddress: List<ASQUserAddress>? =
                    cartResponse.customer!!.addresses
                if (userAddress != null) {
                    // Picks the first address whose default_shipping is true. For example, with
                    // addresses [A(false), B(true), C(true)] B is chosen, and if none are true the
                    // earlier value stays.
                    shippingAddressCustomer = userAddress.firstOrNull { it.default_shipping == true } ?: shippingAddressCustomer
                    billingAddressCustomer = userAddress.firstOrNull { it.default_billing == true } ?: billingAddressCustomer
                }
            }
            /* rewards_point_balance */
            if (cartResponse.customer!!.extension_attributes?.points_balance != null) {
                // The points balance is saved only when present, so a missing value leaves the
                // stored balance unchanged.
                ASQPreference.saveCustomerPointBalance(activityContext, cartResponse.customer!!.extension_attributes?.points_balance!!)
            }
        }
        /* cart_data_check */
        if (cartResponse.items_count > 0) {
            /* cart_data_clear */
            cartList?.clear()
            // Only this branch stops the shimmer animation before hiding it.
            requireView().findViewById<ShimmerFrameLayout>(R.id.cartShimmerLayout).stopShimmerAnimation()
            requireView().findViewById<ShimmerFrameLayout>(R.id.cartShimmerLayout).gone()
            requireView().findViewById<RelativeLayout>(R.id.cartLayout).visible()
            cartList = cartResponse.items as ArrayList<ASQCartItem>
            requireView().findViewById<RelativeLayout>(R.id.noCart).gone()
            val cartItems = cartResponse.items as ArrayList<ASQCartItem>
            var total = 0.0
            /* cart_total_price_calculation */
            for (cartItem in cartItems) {
                // A null qty counts as 1. For example, items priced 10.0 with qty 3 and 5.5 with
                // qty null give 30.0 + 5.5 = 35.5.
                total += cartItem.price * (cartItem.qty ?: 1)
            }
            totalPriceValue = total
            // The currency code is shown next to the total and can be null when the response lacks
            // a currency.
            currency = cartResponse.currency?.base_currency_code
            /* cart_list_adapter_data_set */
            cartListAdapter = ASQCartListAdapter(
                activityContext, cartItems,
                selectedStore?.additional_data?.precisionLevel, selectedStore?.additional_data?.taxPercentage ?: 0.0F
            )
            /* increase_cart_quantity */
            cartListAdapter?.setOnIncrementCartClick {
                // Set before the request so that processState can read the direction when
                // UpdateCart arrives.
                increment = true
                val request = getCartUpdateRequest(it!!)
                invokeIntent(ASQCartIntent.UpdateCartApiIntent(cartRequest = request))
            }
            /* decrease_cart_quantity */
            cartListAdapter?.setOnDecrementCartClick {
                increment = false
                val request = getCartUpdateRequest(it!!)
                invokeIntent(ASQCartIntent.UpdateCartApiIntent(cartRequest = request))
            }
            /* delete_cart_items */
            cartListAdapter?.setOnDeleteItemClick {
                showRemoveDialog(it!!)
            }
            /* go_to_product_details */
            cartListAdapter?.setOnItemClick {
                goToDetails(it!!)
            }
            // Attaching a fresh adapter replaces the whole list each time the cart is loaded.
            requireView().findViewById<RecyclerView>(R.id.cartListView).adapter = cartListAdapter
            /* total_price_view */
            ASQUtils.setValueToView(
                requireView().findViewById<ASQRalewayBoldTextView>(R.id.totalPrice), ASQUtils.roundTwoDecimals(activityContext, totalPriceValue,
                    selectedStore?.additional_data?.precisionLevel)
            )
            // Shows the base currency code captured above next to the total.
            ASQUtils.setValueToView(requireView().findViewById<ASQRalewayBoldTextView>(R.id.priceCurrency), currency)
        } else {
            // An empty cart shows the empty state and a zero badge instead of the list. The list of
            // an earlier load is emptied, so the count below stays zero.
            cartList?.clear()
            requireView().findViewById<RelativeLayout>(R.id.cartLayout).gone()
            requireView().findViewById<RelativeLayout>(R.id.noCart).visible()
            requireView().findViewById<ShimmerFrameLayout>(R.id.cartShimmerLayout).gone()
            setCartCount(0)
        }
        // The cart id is stored only for signed-in users. For guests the stored id is left as it
        // was.
        if (!ASQPreference.getUserToken(activityContext).isNullOrEmpty()) {
            /* cart_id */
            ASQPreference.saveCartId(activityContext, cartResponse.id?.toString())
        }
        // The badge shows total units, not line count. For example, qty 3 and qty null give 3 + 1
        // = 4. The sum is read from the adapter's list, not from cartResponse.
        var quantity = 0
        /* total_items_quantity_count */
        cartListAdapter?.cartList?.forEach {
            quantity += it.qty ?: 1
        }
        setCartCount(quantity)
    }

    /**
     * Updates cart data on increase/decrease quantity.
     *
     * @param isIncrement Increment data value
     * @param cartData    Cart data model class
     */
    private fun updateCartItem(isIncrement: Boolean, cartData: ASQCartItem?) {
        // The running total is read back from the text on screen. If that text does not parse as a
        // Double, totalPrices is null and the total becomes 0.0.
        val price = ASQUtils.getValueFromView(requireView().findViewById<ASQRalewayBoldTextView>(R.id.totalPrice))
        val totalPrices = price?.toDoubleOrNull()
        // One unit price is added or subtracted per click. For example, 35.5 plus an item priced
        // 10.0 gives 45.5.
        val totalPriceValues: Double? = if (isIncrement) {
            /* increase_product_price */
            totalPrices?.plus(cartData?.price ?: 0.0)
        } else {
            /* decrease_product_price */
            totalPrices?.minus(cartData?.price ?: 0.0)
        }
        totalPriceValue = totalPriceValues ?: 0.0
        /* update_total_item_price */
        ASQUtils.setValueToView(
            requireView().findViewById<ASQRalewayBoldTextView>(R.id.totalPrice), ASQUtils.roundTwoDecimals(activityContext, totalPriceValue,
                selectedStore?.additional_data?.precisionLevel)
        )
        // The badge is summed again from the adapter's list, so it reflects whatever qty values
        // the adapter items hold now.
        var quantity = 0
        /* total_items_quantity_count*/
        cartListAdapter?.cartList?.forEach {
            quantity += it.qty ?: 1
        }
        setCartCount(quantity)
        /* add_to_cart_event */
        val itemName = cartData?.sku
        val itemPrice = cartData?.let { it.price.toString() }?: ""
        val itemCurrency = ASQPreference.getCurrencyCode(activityContext) ?: ""
        val itemQuantity = cartData?.qty?:0
        // The same add-to-cart analytics event is logged for both increases and decreases, with
        // qty 0 when it is unknown.
        ASQAnalyticsUtils.addToCart(activityContext, itemName, null, itemPrice, itemCurrency, itemQuantity)
    }

    /**
     * Deletes cart items data.
     *
     * @param cartData    Cart data model class
     */
    private fun deleteCartItem(cartData: ASQCartItem?) {
        val totalAmount = ASQUtils.getValueFromView(requireView().findViewById<ASQRalewayBoldTextView>(R.id.totalPrice))
        val totalPrices = totalAmount?.toDoubleOrNull()
        /* calculate_item_amount_after_delete */
        val cartPrice: Double? = cartData?.let { it.price * (it.qty ?: 1) }
        val totalAmountAfterDelete: Double? = totalPrices?.minus(cartPrice ?: 0.0)
        totalPriceValue = totalAmountAfterDelete?: 0.0
        /* update_total_item_amount */
        ASQUtils.setValueToView(requireView().findViewById<ASQRalewayBoldTextView>(R.id.totalPrice),
            ASQUtils.roundTwoDecimals(activityContext, totalPriceValue, selectedStore?.additional_data?.precisionLevel))
        /* clear_cart_data_on_delete */
        cartListAdapter?.removeAt()
        // Once the last row is gone the empty state is shown, and the loop below then yields a
        // badge of zero.
        if (cartListAdapter?.itemCount == 0) {
            requireView().findViewById<RelativeLayout>(R.id.cartLayout).gone()
            requireView().findViewById<RelativeLayout>(R.id.noCart).visible()
            requireView().findViewById<ShimmerFrameLayout>(R.id.cartShimmerLayout).gone()
        }
        var quantity = 0
        /* total_items_quantity_count */
        cartListAdapter?.cartList?.forEach {
            quantity += (it.qty ?: 1)
        }
        setCartCount(quantity)
    }

    /**
     * Goes to all categories.
     */
    private fun gotoAllCategories() {
        /* go_to_all_categories */
        (activityContext as? ASQHomeActivity)?.setSelectedMenu(R.id.categories)
    }

    private fun goToDetails(product: ASQProductsItem) {
    }

    override fun onResume() {
        super.onResume()
        // Reloads only when there is no stored cart id and the order-completed flag is set. The
        // flag is cleared first, so this happens once per completed order.
        if (ASQPreference.getCartId(activityContext) == null
            && ASQPreference.orderCompleted(activityContext)) {
            /* alter_cart_reset */
            ASQPreference.orderCompleted(activityContext, false)
            /* get_carts_data */
            invokeIntent(ASQCartIntent.GetCart)
            // The badge is reset at once rather than waiting for the reload result.
            setCartCount(0)
        }
    }

    fun scrollToTop() {
        // Scrolls the cart list back to its first row.
        requireView().findViewById<RecyclerView>(R.id.cartListView).smoothScrollToPosition(0)
    }

    /**
     * Show sign in options.
     */
    private fun showSignInDialog() {
        /* sign_in_dialog */
        val signInDialog = ASQSignInDialog(activityContext)
        // Signing in starts the login flow. The dismiss listener below only closes the dialog.
        signInDialog.signInClickListener {
            signInDialog.dismissDialog()
            gotoSignIn()
        }
        signInDialog.dismissClickListener { signInDialog.dismissDialog() }
        val alertDialog = signInDialog.create()
        alignBottom(alertDialog)
        alertDialog.show()
    }

    /**
     * Goes to sign in flow.
     */
    internal fun gotoSignIn() {
        /* go_to_sign_in */
        val intent = Intent(activityContext, ASQLoginActivity::class.java)
        // IS_FROM_GUEST tells the login screen that it was opened from the guest cart.
        intent.putExtra("IS_FROM_GUEST", true)
        // Started from the fragment so that the SIGN_IN_REQUEST result comes back to
        // onActivityResult here.
        startActivityForResult(intent, ASQConstants.SIGN_IN_REQUEST)
    }

    /**
     * Only a successful sign-in reloads the cart. Other request codes are passed to super
     * untouched.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        /* sign_in_success */
        if (requestCode == ASQConstants.SIGN_IN_REQUEST && resultCode == AppCompatActivity.RESULT_OK) {
            /* get_cart_data */
            getCarts()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Gets cart items.
     */
    private fun getCarts() {
        // Without an API token and without a saved cart id no request is made, and the empty
        // state is shown directly.
        if (ASQPreference.getApiToken(activityContext) == null && ASQPreference.getCartId(activityContext) == null) {
            /* no_cart_items */
            requireView().findViewById<RelativeLayout>(R.id.noCart).visible()
            // The empty view is shown without hiding cartLayout or changing the badge.
            requireView().findViewById<ShimmerFrameLayout>(R.id.cartShimmerLayout).gone()
        } else
        /* get_carts_data */
        invokeIntent(intent = ASQCartIntent.GetCart)
    }

    /**
     * Sets cart quantity to toolbar view.
     *
     * @param count Cart items count
     */
    private fun setCartCount(count: Int) {
        /* update_cart_count */
        (activityContext as? ASQHomeActivity)?.setCartCount(count)
    }

    /**
     * The spinner is turned off again by the GetCart, Failure or FailureData states.
     */
    override fun onRefresh() {
        /* swipe_refresh_layout */
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout).isRefreshing = true
        /* get_carts_data */
        getCarts()
    }

}
