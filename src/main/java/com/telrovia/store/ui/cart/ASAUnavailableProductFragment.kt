/*
 * Shows the signed-in or guest cart and lets the user remove items or go to checkout, with all
 * server work routed through ASQCartController as intents and answered as states in processState.
 * Loading starts in onViewModelReady, on pull-to-refresh, after a successful sign-in and after a
 * completed order, and each path goes through getCarts or sends GetCart. A GetCart state rebuilds
 * the list, the adapter and the total, while update and delete states adjust the shown total in
 * place. The fields cartList, the two addresses and totalPriceValue are filled by setCartData and
 * read later by checkout and removal.
 */
package com.telrovia.store.ui.cart

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.OnClick
import com.telrovia.store.R
import com.telrovia.store.adapter.ASQCartChckOutListAdapter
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
import com.telrovia.store.utils.ASQPreference.getApiToken
import com.telrovia.store.utils.ASQPreference.getUserToken
import com.telrovia.store.utils.ASQUtils.getDimen
import com.telrovia.store.utils.ASQUtils.getValueFromView
import com.telrovia.store.utils.ASQUtils.roundTwoDecimals
import com.telrovia.store.utils.ASQUtils.setValueToView
import com.telrovia.store.utils.ASQUtils.singleClick
import com.telrovia.store.utils.SpacesItemDecoration
import com.telrovia.store.utils.alignBottom
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.visible
import kotlinx.android.synthetic.main.fragment_cart.*

class ASAUnavailableProductFragment : ASQBaseViewModelFragment<ASQCartIntent, ASQCartState, ASQCartController>(ASQCartController::class.java),
    SwipeRefreshLayout.OnRefreshListener {

    private var cartListAdapter: ASQCartChckOutListAdapter? = null
    private var cartList: ArrayList<ASQCartItem>? = null
    private var totalPriceValue: Double = 0.0
    private var shippingAddressCustomer: ASQUserAddress? = null
    private var currency: String? = null
    private var billingAddressCustomer: ASQUserAddress? = null
    private var increment: Boolean = false
    override fun onRefresh() {
        // The spinner set here is cleared only by the Failure, FailureData and GetCart states.
        swipeRefreshLayout.isRefreshing = true
        getCarts()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_cart
    }

    // The list uses a vertical layout with spacing from the margin_normal dimension, and the
    // shimmer runs until setCartData hides it.
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        cartShimmerLayout.startShimmerAnimation()
        swipeRefreshLayout.setOnRefreshListener(this)
        cartListView.layoutManager = LinearLayoutManager(activityContext)
        cartListView.addItemDecoration(SpacesItemDecoration(0, 0, getDimen(activityContext, R.dimen.margin_normal)))
    }

    override fun onViewModelReady() {
        getCarts()
    }

    override fun processState(state: ASQCartState) {
        when (state) {
            is ASQCartState.Loading -> requestDidStart()
            is ASQCartState.Failure -> {
                requestDidFinish()
                swipeRefreshLayout.isRefreshing = false
            }
            is ASQCartState.FailureData -> {
                // A null needToShow counts as false, so no toast appears.
                if (state.needToShow == true) showToast(state.failureResponse?.errorMessage)
                requestDidFinish()
                cartLayout.gone()
                noCart.visible()
                cartShimmerLayout.gone()
                setCartCount(0)
                swipeRefreshLayout.isRefreshing = false
            }
            is ASQCartState.GetCart -> {
                requestDidFinish()
                setCartData(state.cartResponse)
                swipeRefreshLayout.isRefreshing = false
            }
            is ASQCartState.UpdateCart -> {
                requestDidFinish()
                updateCartItem(increment, state.cartData)
            }
            is ASQCartState.DeleteCartApi -> {
                requestDidFinish()
                // The row and total change only after the server confirms the delete, not when the
                // user taps OK in the dialog.
                if (state.isDeleted) {
                    deleteCartItem(state.cartData)
                    showToast(getString(R.string.product_removed_successfully), 1)
                }
            }
            else -> {
            }
        }
    }



    // The !! makes a null item throw NullPointerException instead of sending an empty request.
    private fun getCartUpdateRequest(updateCartData: ASQCartItem?): ASQAddToCartRequest {
        val request = ASQAddToCartRequest()
        request.cartItem = updateCartData!!
        return request
    }

    private fun setCartData(cartResponse: ASQCartListResponse?) {

        // Customer details are copied into preferences on every load, and a null id is stored as
        // 0.
        cartResponse?.customer?.let {
            ASQPreference.saveFirstName(activityContext, it.firstname)
            ASQPreference.saveLastName(activityContext, it.lastname)
            ASQPreference.saveUserEmail(activityContext, it.email)
            ASQPreference.saveUserId(activityContext, it.id ?: 0)
            it.addresses?.let { addresses ->
                if (addresses.isNotEmpty()) {
                    // singleOrNull gives null when no address or more than one address carries the
                    // flag. An empty or null list keeps the addresses from the previous load.
                    shippingAddressCustomer = addresses.singleOrNull { it.default_shipping == true }
                    billingAddressCustomer = addresses.singleOrNull { it.default_billing == true }
                }
            }
            it.extension_attributes?.points_balance?.let { pointBalance ->
                ASQPreference.saveCustomerPointBalance(activityContext, pointBalance)
            }
        }
        // A null response or null items_count counts as 0 and shows the empty state.
        if (cartResponse?.items_count ?: 0 > 0) {
            cartList?.clear()
            cartShimmerLayout.stopShimmerAnimation()
            cartShimmerLayout.gone()
            cartLayout.visible()
            // cartList and the adapter's list are the same object, which deleteCartItem relies on.
            cartList = cartResponse?.items as ArrayList<ASQCartItem>
            noCart.gone()
            var price = 0.0
            val list: ArrayList<ASQCartItem> = cartResponse?.items as ArrayList<ASQCartItem>
            // The total is the sum of price × qty, with a null qty counted as 1. For example, 12.5
            // × 2 plus 3.0 with no qty gives 28.0.
            list.forEach { item -> price += item.price * (item.qty ?: 1) }
            totalPriceValue = price
            currency = cartResponse?.currency?.base_currency_code
            val cartListAdapter = ASQCartChckOutListAdapter(
                activityContext,
                list, selectedStore?.additional_data?.precisionLevel,
                selectedStore?.additional_data?.taxPercentage ?: 0f
            )
            cartListAdapter.setOnDeleteClicked { cartData -> showRemoveDialog(cartData) }
            this.cartListAdapter = cartListAdapter
            cartListAdapter.setOnItemClick { cartData -> goToDetails(cartData) }
            cartListView.adapter = cartListAdapter
            setValueToView(totalPrice, roundTwoDecimals(activityContext, totalPriceValue, selectedStore?.additional_data?.precisionLevel))
            setValueToView(priceCurrency, currency)
        } else {
            cartLayout.gone()
            noCart.visible()
            cartShimmerLayout.gone()
            setCartCount(0)
        }
        // The cart id is stored only for a user with a non-empty token. A null response stores a
        // null id.
        if (getUserToken(activityContext).isNullOrEmpty().not())
            ASQPreference.saveCartId(activityContext, cartResponse?.id?.toString())
    }

    private fun goToDetails(cartData: ASQProductsItem?) {
    }

    private fun updateCartItem(isIncrement: Boolean, cartData: ASQCartItem?) {

        // The running total is parsed back from the shown text, so rounding already applied to the
        // display carries forward.
        var totalAmount = getValueFromView(totalPrice)?.toDoubleOrNull()

        // Only one unit price is added or removed. For example, 20.0 shown plus an item priced 5.0
        // gives 25.0. If the text does not parse, the result is 0.0 either way.
        totalPriceValue = if (isIncrement) totalAmount?.plus(cartData?.price ?: 0.0) ?: 0.0
        else  totalAmount?.minus(cartData?.price ?: 0.0) ?: 0.0

        setValueToView(totalPrice, roundTwoDecimals(activityContext, totalPriceValue, selectedStore?.additional_data?.precisionLevel ))
        // The analytics event uses the currency from preferences, not the one in the cart
        // response, and sends qty 0 when it is null.
        ASQAnalyticsUtils.addToCart(activityContext, cartData?.sku, price = cartData?.price?.toString() ?: "", currency = ASQPreference.getCurrencyCode(activityContext).orEmpty(), quantity = cartData?.qty ?: 0)
    }

    private fun deleteCartItem(cartData: ASQCartItem?) {
        // Subtracts the full line total (price × qty) from the displayed total, so 28.00 shown
        // minus an item at 12.5 × 2 leaves 3.0. A null qty counts as 1, and unparseable total
        // text yields 0.0.
        totalPriceValue = getValueFromView(totalPrice)?.toDoubleOrNull()?.minus(cartData?.let { it.price * (it.qty ?: 1) } ?: 0.0) ?: 0.0
        setValueToView(totalPrice, roundTwoDecimals(activityContext, totalPriceValue, selectedStore?.additional_data?.precisionLevel))
        // cartList is the adapter's list, so the row goes from both.
        cartList?.remove(cartData)
        // Without this call the adapter would keep drawing the removed row.
        cartListAdapter?.notifyDataSetChanged()
        // Emptying the list this way does not reset the cart count badge.
        if (cartListAdapter?.itemCount == 0) {
            cartLayout.gone()
            noCart.visible()
            cartShimmerLayout.gone()
        }
    }

    private fun showRemoveDialog(cartData: ASQCartItem?) {
        // Tapping OK sends DeleteCartApiIntent, and the DeleteCartApi state that comes back is
        // what removes the row.
        val dialog = ASQOkCancelDialog(activityContext).apply {
            setMessage(getString(R.string.delete_item_message))
            cancelClickListener {
                dismissDialog()
            }
            removeItemOkayClickListener {
                dismissDialog()
                invokeIntent(ASQCartIntent.DeleteCartApiIntent(cartData))
            }
        }
        dialog.create().show()
    }

    @OnClick(R.id.secureCheckout)
    fun secureCheckout() {
        // singleClick filters out repeated taps so checkout cannot open twice.
        if (singleClick()) {
            // Only a null user token leads to the sign-in dialog, so an empty token still goes to
            // checkout.
            if (getUserToken(activityContext) != null) {
                val intent = Intent(activityContext, ASQContainerActivity::class.java)
                intent.putExtra("FRAGMENT_NAME", resources.getString(R.string.secure_checkout))
                intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_CHECK_OUT)
                intent.putExtra("IMAGE_HEADER", false)
                // The extras pass the current list and the addresses chosen in setCartData, which
                // may be null.
                intent.putExtra("CART_DATA", cartList)
                intent.putExtra("SHIPPING_ADDRESS", shippingAddressCustomer)
                intent.putExtra("BILLING_ADDRESS", billingAddressCustomer)
                // Because this is started through the activity, the CHECKOUT_REQUEST result goes
                // to the activity and not to this fragment's onActivityResult.
                activityContext.startActivityForResult(intent, ASQConstants.CHECKOUT_REQUEST)
            } else {
                showSignInDialog()
            }
        }
    }

    @OnClick(R.id.explore)
    fun explore() {
        gotoAllCategories()
    }

    private fun gotoAllCategories() {
        // Outside ASQHomeActivity this does nothing.
        if(activityContext is ASQHomeActivity)
            (activityContext as ASQHomeActivity).setSelectedMenu(R.id.categories)
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before the reload, so a finished order triggers one reload and one
        // badge reset.
        if (ASQPreference.getCartId(activityContext) == null && ASQPreference.orderCompleted(activityContext)) {
            ASQPreference.orderCompleted(activityContext, false)
            invokeIntent(ASQCartIntent.GetCart)
            setCartCount(0)
        }
    }

    fun scrollToTop() {
        cartListView.smoothScrollToPosition(0)
    }

    private fun showSignInDialog() {
        ASQSignInDialog(activityContext).apply {
            signInClickListener {
                dismissDialog()
                gotoSignIn()
            }
            dismissClickListener {
                dismissDialog()
            }
        }.create().apply {
            this.alignBottom()
            show()
        }
    }

    internal fun gotoSignIn() {
        // The result returns to onActivityResult under SIGN_IN_REQUEST.
        Intent(activityContext, ASQLoginActivity::class.java).apply {
            putExtra("IS_FROM_GUEST", true)
            startActivityForResult(this, ASQConstants.SIGN_IN_REQUEST)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled or failed sign-in leaves the cart as it is.
        if (requestCode == ASQConstants.SIGN_IN_REQUEST && resultCode == Activity.RESULT_OK) {
            // Get cart items after login action
            getCarts()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun getCarts() {
        // With no API token no request is sent, so the empty view shows. Because cartLayout is not
        // hidden, earlier cart content stays in place.
        if (getApiToken(activityContext) == null) {
            noCart.visible()
            cartShimmerLayout.gone()
        } else invokeIntent(ASQCartIntent.GetCart)
    }

    private fun setCartCount(count: Int) {
        // The badge lives on ASQHomeActivity, and under any other host the count is not updated.
        if(activityContext is ASQHomeActivity)
            (activityContext as ASQHomeActivity).setCartCount(count)
    }
}
