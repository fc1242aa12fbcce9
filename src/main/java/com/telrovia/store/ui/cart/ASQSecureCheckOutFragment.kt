/*
 * Finishes checkout: the user picks cash on delivery, card or a Tabby product, and each pick
 * collects the cart totals again through the cart controller. Pressing place order first runs that
 * method's own step (an OTP, card tokenisation, or a Tabby session opened in its payment screen),
 * and every path then calls callPlaceOrder. processState receives each controller reply and starts
 * the next intent, so the order is payment information, place order and, for a card, a charge and
 * its completion. Fields hold the chosen method, latest totals, card token and Tabby session
 * between these steps. orderPlaced clears the cart and shows the success dialog, which closes the
 * screen.
 */
package com.telrovia.store.ui.cart

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.checkout.android_sdk.CheckoutAPIClient
import com.checkout.android_sdk.Request.CardTokenisationRequest
import com.checkout.android_sdk.Response.CardTokenisationFail
import com.checkout.android_sdk.Response.CardTokenisationResponse
import com.checkout.android_sdk.Utils.Environment
import com.fondesa.kpermissions.allGranted
import com.fondesa.kpermissions.anyPermanentlyDenied
import com.fondesa.kpermissions.anyShouldShowRationale
import com.fondesa.kpermissions.extension.send
import com.fondesa.kpermissions.request.runtime.nonce.PermissionNonce
import com.telrovia.store.R
import com.telrovia.store.adapter.ASQCheckoutSummaryAdapter
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.model.ASQCartItem
import com.telrovia.store.model.ASQUserAddress
import com.telrovia.store.network.ASQAPIConstants
import com.telrovia.store.network.request.cart.ASQAnalyticsRequest
import com.telrovia.store.network.request.cart.ASQCollectTotalRequest
import com.telrovia.store.network.request.cart.ASQCompletePaymentRequest
import com.telrovia.store.network.request.cart.ASQPaymentMethod
import com.telrovia.store.network.request.cart.ASQSetPaymentInfoRequest
import com.telrovia.store.network.request.cart.ASQTabbyCheckoutRequest
import com.telrovia.store.network.request.cart.PaymentAdditionalData
import com.telrovia.store.network.request.cart.PaymentMethod
import com.telrovia.store.network.request.cart.TabbyBuyer
import com.telrovia.store.network.request.cart.TabbyItem
import com.telrovia.store.network.request.cart.TabbyOrder
import com.telrovia.store.network.request.cart.TabbyPayment
import com.telrovia.store.network.request.cart.TabbyShippingAddress
import com.telrovia.store.network.request.otp.ASQOtpRequest
import com.telrovia.store.network.request.payment.ASQPaymentRequest
import com.telrovia.store.network.response.cart.ASQCartTotalResponse
import com.telrovia.store.network.response.cart.ASQShippingInfoResponse
import com.telrovia.store.network.response.cart.ASQShippingMethodResponse
import com.telrovia.store.network.response.cart.ASQTabbyResponse
import com.telrovia.store.network.response.cart.TotalSegment
import com.telrovia.store.network.response.order.ASQPlaceOrderResponse
import com.telrovia.store.network.response.payment.ASQPaymentResponse
import com.telrovia.store.ui.cart.mvi.ASQCartController
import com.telrovia.store.ui.cart.mvi.ASQCartIntent
import com.telrovia.store.ui.cart.mvi.ASQCartState
import com.telrovia.store.ui.common.ASQWebViewActivity
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.ui.otp.ASQValidateOtpActivity
import com.telrovia.store.utils.ASQAnalyticsUtils
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.visible
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.ParameterizedType
import java.util.Calendar
import java.util.Locale

/**
 * Payment method choice and place order. The checkout screen hands over the cart, the addresses,
 * the saved shipping information (payment methods and totals), the shipping method and the cart
 * total as arguments.
 */
class ASQSecureCheckOutFragment :
        ASQBaseViewModelFragment<ASQCartIntent, ASQCartState, ASQCartController>(ASQCartController::class.java) {
    /**
     * Cart items used for the Tabby order items and for the SKU list in the purchase analytics.
     */
    private var cartList: ArrayList<ASQCartItem>? = null
    /**
     * Gives the OTP mobile number, the Tabby buyer phone and address, and the billing fallback.
     */
    private var shippingAddressCustomer: ASQUserAddress? = null
    /**
     * Null when no billing address was passed; getPaymentInfoRequest then uses the shipping
     * address instead.
     */
    private var billingAddressCustomer: ASQUserAddress? = null
    /**
     * Supplies the offered payment method codes, and the first summary when no cart total was
     * passed.
     */
    private var shippingInfoResponse: ASQShippingInfoResponse? = null
    /**
     * Its carrier and method codes are sent again with every payment choice when totals are
     * collected.
     */
    private var shippingMethod: ASQShippingMethodResponse? = null
    /**
     * Latest totals, replaced on each CollectTotals state; its grand_total and quote_currency_code
     * are fallbacks for amount and currency.
     */
    private var cartTotal: ASQCartTotalResponse? = null
    /**
     * The segments shown in the summary, also searched by code for the grand total, shipping and
     * tax.
     */
    private var summaryList = ArrayList<TotalSegment>()
    private var summaryAdapter: ASQCheckoutSummaryAdapter? = null
    /**
     * Null until a payment layout is tapped, and placeOrderClick then only shows a toast;
     * processState also branches on it.
     */
    private var paymentMethod: String? = null
    /**
     * Kept so the purchase analytics can report the order's increment_id after the card charge
     * finishes.
     */
    private var placeOrderResponse: ASQPlaceOrderResponse? = null
    /**
     * Token from the card SDK, kept until the placed order is charged in getPaymentRequest.
     */
    private var cardToken: String? = null
    /**
     * Month from 1 to 12, e.g. 3 for March, set by the expiry picker; null until one is chosen.
     */
    private var expiryMonth: Int? = null
    /**
     * Full year from the picker, sent as text to tokenisation.
     */
    private var expiryYear: Int? = null
    /**
     * Set when a later Tabby check returns a session and cleared whenever totals change, so a
     * session is reused only for the amount it was created with.
     */
    var tabbySessionId: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_secure_check_out
    }

    /**
     * Arguments are read only when present, so missing keys leave the field null.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            if (it.getSerializable("CART_DATA") != null)
                // CART_DATA must hold an ArrayList of ASQCartItem, or the cast throws.
                cartList = it.getSerializable("CART_DATA") as ArrayList<ASQCartItem>?
            if (it.getSerializable("SHIPPING_ADDRESS") != null)
                shippingAddressCustomer = it.getSerializable("SHIPPING_ADDRESS") as ASQUserAddress?
            if (it.getSerializable("BILLING_ADDRESS") != null)
                billingAddressCustomer = it.getSerializable("BILLING_ADDRESS") as ASQUserAddress?
            if (it.getSerializable("SHIPPING_INFO") != null)
                shippingInfoResponse = it.getSerializable("SHIPPING_INFO") as ASQShippingInfoResponse?
            if (it.getSerializable("SHIPPING_METHOD") != null)
                shippingMethod = it.getSerializable("SHIPPING_METHOD") as ASQShippingMethodResponse?
            if (it.getSerializable("CART_TOTAL_DATA") != null)
                cartTotal = it.getSerializable("CART_TOTAL_DATA") as ASQCartTotalResponse?
        }
        // initView reads the fields just filled, so it has to run after the arguments are
        // unpacked.
        initView()
    }

    /**
     * Tabby is offered only after its own check says the cart can be paid that way.
     */
    override fun onViewModelReady() {
        // The check runs here with isInitialCall true, so its reply only decides which Tabby
        // layouts setTabbyCheckout shows.
        if (isTabbyOffered())
            invokeIntent(ASQCartIntent.TabbyCheckout(getTabbyCheckoutRequest(), getOrderSearchData(), true))
    }

    private fun initView() {
        requireView().findViewById<RecyclerView>(R.id.summaryList).layoutManager =
            LinearLayoutManager(activityContext)
        // The adapter formats amounts with the store's precisionLevel.
        summaryAdapter = ASQCheckoutSummaryAdapter(activityContext, selectedStore?.additional_data?.precisionLevel)
        requireView().findViewById<RecyclerView>(R.id.summaryList).adapter = summaryAdapter
        // Checkout collects the cart total again after the shipping method and after each coupon,
        // gift card, points or store credit change, so it is newer than the shipping information.
        setSummary(cartTotal?.total_segments ?: shippingInfoResponse?.totals?.total_segments)

        // Each payment choice shows only when the cart offers its method. Tabby waits for its
        // check.
        val methods = shippingInfoResponse?.payment_methods?.mapNotNull { it.code }
        // A missing method list shows cash and card anyway; a list without a method's code hides
        // its layout.
        if (methods == null || methods.contains(ASQConstants.CASH_ON_DELIVERY_CODE))
            requireView().findViewById<LinearLayout>(R.id.cashLayout).visible()
        else requireView().findViewById<LinearLayout>(R.id.cashLayout).gone()
        if (methods == null || methods.contains(ASQConstants.CHECKOUT_PAYMENT_CODE))
            requireView().findViewById<LinearLayout>(R.id.cardLayout).visible()
        else requireView().findViewById<LinearLayout>(R.id.cardLayout).gone()
        // Tabby layouts start hidden until the initial check shows them, and card details stay
        // hidden until card is chosen.
        requireView().findViewById<LinearLayout>(R.id.tabbyLayout).gone()
        requireView().findViewById<LinearLayout>(R.id.tabbyInstallmentLayout).gone()
        requireView().findViewById<LinearLayout>(R.id.cardDetailsLayout).gone()
    }

    private fun isTabbyOffered(): Boolean {
        // With no payment method list Tabby is never offered, unlike cash and card in initView;
        // the store flag and at least one of the two Tabby codes are both required.
        val methods = shippingInfoResponse?.payment_methods?.mapNotNull { it.code } ?: return false
        return selectedStore?.additional_data?.tabbyEnabled == true &&
                (methods.contains(ASQConstants.TABBY_PAYMENT_CODE) || methods.contains(ASQConstants.TABBY_INSTALLMENT_CODE))
    }

    private fun setSummary(totalSegments: List<TotalSegment>?) {
        // A new list is built from the segments, with null giving an empty summary; the adapter
        // and getSegmentValue then work from the same list.
        summaryList = ArrayList(totalSegments ?: emptyList())
        summaryAdapter?.setSummaryList(summaryList)
    }

    /**
     * Every branch except Loading ends the progress dialog. Card payments go on from the placed
     * order to the charge and its completion; the other methods end at the placed order.
     */
    override fun processState(state: ASQCartState) {
        // For cash or Tabby the replies come as SetPaymentInfo then PlaceOrder; a card order adds
        // AddPaymentData and CompletePayment before orderPlaced.
        when (state) {
            is ASQCartState.Loading -> {
                requestDidStart()
            }
            is ASQCartState.Failure -> {
                requestDidFinish()
                // Magento failures are tagged for analytics by the chosen method; whether a toast
                // shows depends only on needToShow.
                if (state.errorCode == ASQConstants.ERROR_MAGENTO_FAIL) {
                    if (paymentMethod == ASQConstants.CHECKOUT_PAYMENT_CODE)
                        ASQAnalyticsUtils.ccPlaceOrderMagentoFailed(activityContext)
                    if (isTabby())
                        ASQAnalyticsUtils.tabbyFunnel(activityContext, ASQAnalyticsUtils.FIREBSE_KEY_FUNNEL_TABYY_CALL_PLACE_ORDER_FAILED, null)
                }
                if (state.needToShow)
                    showToast(state.failureResponse)
            }
            is ASQCartState.CollectTotals -> {
                requestDidFinish()
                // New totals mean a new Tabby session is needed for the new amount.
                cartTotal = state.collectTotals
                tabbySessionId = null
                setSummary(state.collectTotals.total_segments)
            }
            is ASQCartState.TabbyCheckout -> {
                requestDidFinish()
                // isInitialCall from the state tells the availability check apart from a session
                // request.
                setTabbyCheckout(state.tabbyResponse, state.isInitialCall)
            }
            is ASQCartState.SendOtp -> {
                requestDidFinish()
                // A FAILURE_CODE reply shows its message; any other reply opens the OTP screen
                // with the returned otp.
                if (state.otpResponse.statusCode == ASQConstants.FAILURE_CODE)
                    showToast(state.otpResponse.message)
                else gotoValidateOtp(state.otpResponse.data?.otp)
            }
            is ASQCartState.SetPaymentInfo -> {
                requestDidFinish()
                if (isTabby())
                    ASQAnalyticsUtils.tabbyFunnel(activityContext, ASQAnalyticsUtils.FIREBSE_KEY_FUNNEL_TABYY_CALL_PLACE_ORDER_SUCCESS, null)
                // Saving the payment information gives an orderId, which goes straight into the
                // place order intent.
                invokeIntent(ASQCartIntent.PlaceOrder(state.orderId))
            }
            is ASQCartState.PlaceOrder -> {
                requestDidFinish()
                // Saved before branching, since both the card charge and the purchase analytics
                // need its increment_id.
                placeOrderResponse = state.oderResponse
                if (isTabby())
                    ASQAnalyticsUtils.tabbyFunnel(activityContext, ASQAnalyticsUtils.FIREBSE_KEY_FUNNEL_TABYY_CALL_RECEIVED_ORDER_ID, null)
                // Only a card order is charged after placing, with cardToken from tokenisation;
                // the cart id is still saved here because orderPlaced clears it later.
                if (paymentMethod == ASQConstants.CHECKOUT_PAYMENT_CODE)
                    invokeIntent(ASQCartIntent.AddPaymentToServerIntent(getPaymentRequest(state.oderResponse)))
                else orderPlaced()
            }
            is ASQCartState.AddPaymentData -> {
                requestDidFinish()
                setPaymentData(state.paymentResponse)
            }
            is ASQCartState.CompletePayment -> {
                requestDidFinish()
                // The charge is completed, so only now is the card order treated as placed.
                orderPlaced()
            }
            else -> {
                // Any other state just ends the progress dialog.
                requestDidFinish()
            }
        }
    }

    /**
     * Each of the four payment layouts passes its own code to selectPaymentMethod.
     */
    @OnClick(R.id.cashLayout)
    fun cashLayoutClick() {
        selectPaymentMethod(ASQConstants.CASH_ON_DELIVERY_CODE)
    }

    @OnClick(R.id.cardLayout)
    fun cardLayoutClick() {
        selectPaymentMethod(ASQConstants.CHECKOUT_PAYMENT_CODE)
    }

    @OnClick(R.id.tabbyLayout)
    fun tabbyLayoutClick() {
        selectPaymentMethod(ASQConstants.TABBY_PAYMENT_CODE)
    }

    @OnClick(R.id.tabbyInstallmentLayout)
    fun tabbyInstallmentLayoutClick() {
        selectPaymentMethod(ASQConstants.TABBY_INSTALLMENT_CODE)
    }

    /**
     * The picker's day is ignored; the card expiry is month and year, shown as MM/yy.
     */
    @OnClick(R.id.expiryLayout)
    fun expiryLayoutClick() {
        val calendar = Calendar.getInstance()
        // The picker opens on the last chosen month and year, or on the current ones; the stored
        // month is turned back to the picker's 0-based month, and the day is fixed at 1.
        val dialog = DatePickerDialog(
            activityContext,
            { _, year, month, _ ->
                expiryMonth = month + 1
                expiryYear = year
                // The picker's month is 0-based, so month index 0 with a year ending in 05 is
                // stored as 1 and shown as 01/05.
                ASQUtils.setValueToView(
                    requireView().findViewById<TextView>(R.id.expiryDate),
                    String.format(Locale.ENGLISH, "%02d/%02d", month + 1, year % 100)
                )
            },
            expiryYear ?: calendar.get(Calendar.YEAR),
            (expiryMonth ?: calendar.get(Calendar.MONTH) + 1) - 1,
            1
        )
        // minDate is now, so months already past cannot be chosen.
        dialog.datePicker.minDate = calendar.timeInMillis
        dialog.show()
    }

    @OnClick(R.id.payLaterInfo)
    fun onClickPayLatterInfo() {
        // Both info buttons open Tabby's promo page in the web view, one per product.
        gotoTabbyInfo(ASQConstants.TABBY_PAY_LATTER)
    }

    @OnClick(R.id.installmentInfo)
    fun onClickInstallmentInfo() {
        gotoTabbyInfo(ASQConstants.TABBY_INSTALLMENTS)
    }

    /**
     * Cash on delivery first confirms the mobile number with an OTP, a card is first tokenised,
     * and Tabby first needs the camera and storage permissions its page asks for (ID upload).
     */
    @OnClick(R.id.placeOrder)
    fun placeOrderClick() {
        ASQAnalyticsUtils.funnelPlaceOrderPressed(activityContext)
        when (paymentMethod) {
            // The OTP goes to the shipping telephone; the order is placed only when
            // ASQValidateOtpActivity returns RESULT_OK.
            ASQConstants.CASH_ON_DELIVERY_CODE -> invokeIntent(ASQCartIntent.SendOtpToMobile(getOtpRequest()))
            // Tokenisation is asynchronous, and its listener goes on to callPlaceOrder.
            ASQConstants.CHECKOUT_PAYMENT_CODE -> makeCardPayment()
            // Both Tabby codes share one path; gotoTabbyCheckout picks the product from
            // paymentMethod.
            ASQConstants.TABBY_PAYMENT_CODE, ASQConstants.TABBY_INSTALLMENT_CODE -> makePayment()
            else -> showToast(getString(R.string.please_select_payment_method))
        }
    }

    /**
     * The layouts act as a radio group. The chosen method is sent with the shipping method so the
     * totals include what the method adds, e.g. a cash on delivery surcharge.
     */
    private fun selectPaymentMethod(method: String) {
        // Stored first, so processState and placeOrderClick see the new choice.
        paymentMethod = method
        requireView().findViewById<LinearLayout>(R.id.cashLayout).isSelected = method == ASQConstants.CASH_ON_DELIVERY_CODE
        requireView().findViewById<LinearLayout>(R.id.cardLayout).isSelected = method == ASQConstants.CHECKOUT_PAYMENT_CODE
        requireView().findViewById<LinearLayout>(R.id.tabbyLayout).isSelected = method == ASQConstants.TABBY_PAYMENT_CODE
        requireView().findViewById<LinearLayout>(R.id.tabbyInstallmentLayout).isSelected = method == ASQConstants.TABBY_INSTALLMENT_CODE
        if (method == ASQConstants.CHECKOUT_PAYMENT_CODE)
            requireView().findViewById<LinearLayout>(R.id.cardDetailsLayout).visible()
        else requireView().findViewById<LinearLayout>(R.id.cardDetailsLayout).gone()
        ASQAnalyticsUtils.funnelPaymentMethod(activityContext)
        // Every tap collects totals again; the CollectTotals state then drops any Tabby session,
        // because the amount may differ.
        invokeIntent(
            ASQCartIntent.CollectTotals(
                ASQCollectTotalRequest(shippingMethod?.carrier_code, shippingMethod?.method_code, ASQPaymentMethod(method))
            )
        )
    }

    private fun isTabby(): Boolean =
        paymentMethod == ASQConstants.TABBY_PAYMENT_CODE || paymentMethod == ASQConstants.TABBY_INSTALLMENT_CODE

    /**
     * The first check only decides which Tabby products are shown. Later calls open the session
     * just created.
     */
    private fun setTabbyCheckout(tabbyResponse: ASQTabbyResponse, isInitialCall: Boolean) {
        // Status is compared ignoring case; a null status does not count as rejected.
        val isRejected = tabbyResponse.status.equals(ASQConstants.TABBY_STATUS_REJECTED, true)
        if (isInitialCall) {
            val products = tabbyResponse.configuration?.availableProducts
            // A product shows only when the reply is not rejected and lists at least one option
            // for it; nothing is hidden here, as initView already hid both.
            if (!isRejected && !products?.payLater.isNullOrEmpty())
                requireView().findViewById<LinearLayout>(R.id.tabbyLayout).visible()
            if (!isRejected && !products?.installments.isNullOrEmpty())
                requireView().findViewById<LinearLayout>(R.id.tabbyInstallmentLayout).visible()
            return
        }
        // A later reply with no session id is handled like a rejection and shows statusMessage.
        if (isRejected || tabbyResponse.id.isNullOrEmpty()) {
            showToast(tabbyResponse.statusMessage)
            return
        }
        // Stored before the page opens, so another place order press reuses this session until
        // totals change.
        tabbySessionId = tabbyResponse.id
        ASQAnalyticsUtils.tabbyFunnel(activityContext, ASQAnalyticsUtils.FIREBSE_KEY_FUNNEL_TABYY_SESSION, null)
        gotoTabbyCheckout(tabbyResponse.id)
    }

    /**
     * A session already opened for these totals is reused; otherwise one is created first.
     */
    private fun makePayment() {
        // Passed to the rationale handler; using it calls makePayment again, which sends the
        // permission request anew.
        val permissionNonce = object : PermissionNonce {
            override fun use() {
                makePayment()
            }
        }
        // The permission request is sent on every press, and its result is turned into an array of
        // the permissions asked for.
        cameraRequest.send { result ->
            val permissions = result.map { it.permission }.toTypedArray()
            // Only the path without a session has a rationale case; with a session, a rationale
            // result falls through to the denied handler.
            if (tabbySessionId.isNullOrEmpty()) {
                when {
                    result.allGranted() -> MakePaymentCheckoutAction(this).invoke(permissions)
                    result.anyPermanentlyDenied() -> MakePaymentNoOpCheckoutPermanentlyDenied.invoke(permissions)
                    result.anyShouldShowRationale() -> MakePaymentNoOpCheckoutRationale.invoke(permissions, permissionNonce)
                    else -> MakePaymentNoOpCheckoutDenied.invoke(permissions)
                }
            } else {
                when {
                    result.allGranted() -> MakePaymentGotoTabbyCheckout(this).invoke(permissions)
                    result.anyPermanentlyDenied() -> MakePaymentNoOpGotoTabbyPermanentlyDenied.invoke(permissions)
                    else -> MakePaymentNoOpGotoTabbyDenied.invoke(permissions)
                }
            }
        }
    }

    internal fun makeTabbyCheckout() {
        // Unlike onViewModelReady this does not pass true for the initial flag.
        invokeIntent(ASQCartIntent.TabbyCheckout(getTabbyCheckoutRequest(), getOrderSearchData()))
    }

    /**
     * The hosted Tabby page shows the product of the chosen method. The result comes back to
     * onActivityResult with TABBY_PAYMENT_REQUEST.
     */
    internal fun gotoTabbyCheckout(sessionId: String) {
        val intent = Intent(activityContext, ASQTabbyPaymentActivity::class.java)
        intent.putExtra(ASQConstants.TABBY_SESSION, sessionId)
        intent.putExtra(
            ASQConstants.TABBY_PAYMENT_TYPE,
            if (paymentMethod == ASQConstants.TABBY_INSTALLMENT_CODE) ASQConstants.TABBY_INSTALLMENTS
            else ASQConstants.TABBY_PAY_LATTER
        )
        startActivityForResult(intent, ASQConstants.TABBY_PAYMENT_REQUEST)
    }

    private fun gotoTabbyInfo(product: String) {
        val intent = Intent(activityContext, ASQWebViewActivity::class.java)
        // The page address is built from the product and the saved language code.
        intent.putExtra("WEB_URL", "https://checkout.tabby.ai/promos/product-page/$product/${ASQPreference.getLanguageCode(activityContext)}/")
        intent.putExtra("WEB_URL_TITLE", getString(R.string.tabby))
        startActivity(intent)
    }

    /**
     * The screen gets the same shipping telephone the OTP was sent to.
     */
    private fun gotoValidateOtp(otp: String?) {
        val intent = Intent(activityContext, ASQValidateOtpActivity::class.java)
        intent.putExtra(ASQConstants.OTP, otp)
        intent.putExtra(ASQConstants.MOBILE_NUMBER, shippingAddressCustomer?.telephone)
        startActivityForResult(intent, ASQConstants.OTP_REQUEST)
    }

    /**
     * A verified OTP places the cash on delivery order. An authorised Tabby payment is recorded
     * and then placed with its payment id. Anything else leaves the screen as it was, so another
     * method can be chosen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Cancelled results are ignored for both requests, leaving the chosen method in place.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                ASQConstants.OTP_REQUEST -> callPlaceOrder(null)
                // A missing TABBY_DATA extra does nothing.
                ASQConstants.TABBY_PAYMENT_REQUEST -> (data?.getSerializableExtra(ASQConstants.TABBY_DATA) as ASQTabbyResponse?)?.let {
                    ASQAnalyticsUtils.tabbyFunnel(activityContext, ASQAnalyticsUtils.FIREBSE_KEY_FUNNEL_TABYY_AUTHORIZED, null)
                    // The authorised reply is reported to the server first, then the order is
                    // placed with Tabby's payment id as checkout_id.
                    invokeIntent(ASQCartIntent.Analytics(getAnalyticsRequest(it)))
                    ASQAnalyticsUtils.tabbyFunnel(activityContext, ASQAnalyticsUtils.FIREBSE_KEY_FUNNEL_TABYY_CALL_PLACE_ORDER, null)
                    callPlaceOrder(PaymentAdditionalData().apply { checkout_id = it.payment?.id })
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The card is tokenised with the store's public key; only the token is sent on.
     */
    private fun makeCardPayment() {
        ASQAnalyticsUtils.ccStarted(activityContext)
        // LIVE selects the SDK's production environment, and the store's checkout_public_key
        // identifies the merchant.
        val apiClient = CheckoutAPIClient(activityContext, selectedStore?.checkout_public_key, Environment.LIVE)
        apiClient.setTokenListener(object : CheckoutAPIClient.OnTokenGenerated {
            override fun onTokenGenerated(response: CardTokenisationResponse) {
                ASQAnalyticsUtils.ccTokenizationSuccess(activityContext)
                cardToken = response.token
                // The token is both kept for the charge after placing and sent now as
                // card_token_id with the payment information.
                callPlaceOrder(PaymentAdditionalData().apply { card_token_id = response.token })
            }

            override fun onError(error: CardTokenisationFail) {
                ASQAnalyticsUtils.ccTokenizationFailed(activityContext, Bundle().apply {
                    // Error codes joined with commas are preferred, and errorType is used when
                    // there are none.
                    putString(ASQConstants.ARG_REASON, error.errorCodes?.joinToString() ?: error.errorType)
                })
                showToast(error.errorCodes?.joinToString() ?: error.errorType)
            }
        })
        // The month is zero-padded, e.g. 3 becomes 03, the year goes as stored, and an unset
        // expiry sends null for both.
        apiClient.generateToken(
            CardTokenisationRequest(
                ASQUtils.getValueFromView(requireView().findViewById<EditText>(R.id.cardNumber)),
                ASQUtils.getValueFromView(requireView().findViewById<EditText>(R.id.cardHolderName)),
                expiryMonth?.let { String.format(Locale.ENGLISH, "%02d", it) },
                expiryYear?.toString(),
                ASQUtils.getValueFromView(requireView().findViewById<EditText>(R.id.cardCvv))
            )
        )
    }

    private fun callPlaceOrder(additionalData: PaymentAdditionalData?) {
        // Every method ends here; the SetPaymentInfo reply then triggers the place order intent in
        // processState.
        invokeIntent(ASQCartIntent.SetPaymentInformationIntent(getPaymentInfoRequest(additionalData)))
    }

    /**
     * Only an approved charge is completed; a declined one shows the server's message and the
     * order stays unpaid.
     */
    private fun setPaymentData(paymentResponse: ASQPaymentResponse) {
        // Only paymentStatus true counts as approved; false or a missing data block is handled as
        // a decline.
        if (paymentResponse.data?.paymentStatus == true) {
            invokeIntent(
                ASQCartIntent.CompletePayment(
                    ASQCompletePaymentRequest(paymentResponse.data?.paymentId, ASQPreference.getUserId(activityContext))
                )
            )
        } else {
            ASQAnalyticsUtils.ccCheckoutFailed(activityContext, Bundle().apply {
                // An empty reason is logged when the server gives no message.
                putString(ASQConstants.ARG_REASON, paymentResponse.message ?: "")
            })
            showToast(paymentResponse.message)
        }
    }

    /**
     * Clearing the cart id lets the next cart start fresh, and orderCompleted makes the cart tab
     * load again.
     */
    private fun orderPlaced() {
        // Reached only after each method's last step, so for a card the charge request has already
        // read the cart id.
        ASQPreference.saveCartId(activityContext, null)
        ASQPreference.orderCompleted(activityContext, true)
        addPurchaseAnalytics()
        ASQAnalyticsUtils.funnelOrderPlaced(activityContext)
        showPlaceOrderDialog()
    }

    private fun addPurchaseAnalytics() {
        val list = arrayListOf<String>()
        // Null SKUs become empty strings, so the list keeps one entry per cart item.
        cartList?.let { list.addAll(it.map { item -> item.sku ?: "" }) }
        // Failures are printed and swallowed, so analytics cannot stop the success dialog that
        // follows in orderPlaced.
        try {
            val moshi: Moshi = Moshi.Builder().build()
            val type: ParameterizedType = Types.newParameterizedType(MutableList::class.java, String::class.java)
            val adapter: JsonAdapter<MutableList<String>> = moshi.adapter(type)
            // skus is a JSON array string; two items with SKUs A and B give ["A","B"].
            ASQAnalyticsUtils.purchase(
                activityContext,
                skus = adapter.toJson(list),
                amount = getGrandTotal(),
                currency = getCurrency() ?: "",
                orderId = placeOrderResponse?.increment_id ?: ""
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Back and outside taps cannot close it, and any dismissal finishes with RESULT_OK.
     */
    private fun showPlaceOrderDialog() {
        showPlaceOrderSuccessDialog {
            cancelClickListener(PlaceOrderDialogDismiss(this))
            viewOrderClickListener(PlaceOrderDialogDismissAndViewOrders(this, this@ASQSecureCheckOutFragment))
        }.apply {
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            setOnDismissListener {
                // If the activity is already finishing, e.g. after viewOrders set its own result,
                // that result is left in place.
                if (!activityContext.isFinishing) {
                    activityContext.setResult(Activity.RESULT_OK)
                    activityContext.finish()
                }
            }
            show()
        }
    }

    /**
     * SHOW_MY_ORDER=true tells the screen that opened the checkout to open the orders list.
     */
    internal fun viewOrders() {
        val returnIntent = Intent()
        returnIntent.putExtra(ASQConstants.SHOW_MY_ORDER, true)
        activityContext.setResult(Activity.RESULT_OK, returnIntent)
        activityContext.finish()
        ASQConstants.IS_ORDER_PLACED = true
    }

    /**
     * Prefers the grand_total segment of the shown summary, then the cart total's grand_total,
     * then 0.0 when neither exists.
     */
    private fun getGrandTotal(): Double =
        getSegmentValue(ASQConstants.GRAND_TOTAL_CODE) ?: cartTotal?.grand_total ?: 0.0

    /**
     * Codes match ignoring case, and the first matching segment wins.
     */
    private fun getSegmentValue(code: String): Double? =
        summaryList.find { it.code.equals(code, true) }?.value

    /**
     * The saved currency code wins over the cart's quote currency.
     */
    private fun getCurrency(): String? =
        ASQPreference.getCurrencyCode(activityContext) ?: cartTotal?.quote_currency_code

    private fun getOtpRequest(): ASQOtpRequest {
        val request = ASQOtpRequest()
        request.userId = ASQPreference.getUserId(activityContext)
        request.mobile = shippingAddressCustomer?.telephone
        return request
    }

    private fun getPaymentInfoRequest(additionalData: PaymentAdditionalData?): ASQSetPaymentInfoRequest {
        val request = ASQSetPaymentInfoRequest()
        // Billing falls back to the shipping address when none was passed.
        request.billingAddress = getBillingAndShippingAddress(billingAddressCustomer ?: shippingAddressCustomer)
        // additional_data is null for cash on delivery, holds card_token_id for a card and
        // checkout_id for Tabby.
        request.paymentMethod = PaymentMethod().apply {
            method = paymentMethod
            additional_data = additionalData
        }
        return request
    }

    /**
     * The charge refers to the placed order's number, for the cart it was placed from.
     */
    private fun getPaymentRequest(orderResponse: ASQPlaceOrderResponse): ASQPaymentRequest =
        ASQPaymentRequest(
            userId = ASQPreference.getUserId(activityContext),
            token = cardToken,
            amount = getGrandTotal(),
            currency = getCurrency(),
            refernceId = orderResponse.increment_id,
            cartId = ASQPreference.getCartId(activityContext)?.toIntOrNull(),
            storeViewCode = selectedStoreView?.store_view_code,
            storeCode = selectedStore?.store_code
        )

    private fun getAnalyticsRequest(tabbyResponse: ASQTabbyResponse): ASQAnalyticsRequest {
        // If Moshi cannot serialise the reply, the request goes out with null extra data instead
        // of failing.
        val additionalData = try {
            Moshi.Builder().build().adapter(ASQTabbyResponse::class.java).toJson(tabbyResponse)
        } catch (e: Exception) {
            null
        }
        return ASQAnalyticsRequest(
            ASQConstants.TABBY_STATUS_AUTHORIZED,
            ASQAPIConstants.DEVICE_TYPE,
            tabbyResponse.payment?.id,
            additionalData,
            ASQPreference.getUserEmail(activityContext)
        )
    }

    /**
     * Buyer history, order history, merchant URLs, language and merchant code are added by the
     * controller.
     */
    private fun getTabbyCheckoutRequest(): ASQTabbyCheckoutRequest {
        val payment = TabbyPayment()
        // Amount and currency come from the latest totals, which is why new totals clear
        // tabbySessionId.
        payment.amount = getGrandTotal()
        payment.currency = getCurrency()
        // The name is trimmed, so with only a first name the trailing space is dropped.
        payment.buyer = TabbyBuyer(
            ASQPreference.getUserEmail(activityContext),
            "${ASQPreference.getFirstName(activityContext) ?: ""} ${ASQPreference.getLastName(activityContext) ?: ""}".trim(),
            shippingAddressCustomer?.telephone
        )
        // Items use each cart item's name, qty, sku and price; shipping and tax come from summary
        // segments as text, or null when absent.
        payment.order = TabbyOrder(
            cartList?.map { TabbyItem(title = it.name, quantity = it.qty, reference_id = it.sku, unit_price = it.price.toString()) },
            ASQPreference.getCartId(activityContext),
            getSegmentValue("shipping")?.toString(),
            getSegmentValue("tax")?.toString()
        )
        // The address line comes from getCombinedAddress, which skips null parts and a blank name.
        payment.shipping_address = TabbyShippingAddress(getCombinedAddress(shippingAddressCustomer), shippingAddressCustomer?.city)
        return ASQTabbyCheckoutRequest(payment = payment)
    }

    /**
     * "First Last, street[0], city"; null parts are skipped.
     */
    private fun getCombinedAddress(address: ASQUserAddress?): String =
        listOfNotNull(
            listOfNotNull(address?.firstname, address?.lastname).joinToString(" ").takeIf { it.isNotBlank() },
            address?.street?.firstOrNull(),
            address?.city
        ).joinToString(", ")

    /**
     * The customer's orders in the selected store, as on the orders screen.
     */
    private fun getOrderSearchData(): HashMap<String, String> {
        val orderMap = hashMapOf<String, String>()
        // In Magento search criteria, filters in one group are ORed and groups are ANDed, so this
        // matches the user's email and any of the store's views.
        orderMap["searchCriteria[filter_groups][0][filters][0][field]"] = "customer_email"
        orderMap["searchCriteria[filter_groups][0][filters][0][value]"] = "${ASQPreference.getUserEmail(activityContext)}"
        getSelectedStore()?.let { store ->
            store.storeViews?.forEachIndexed { index, storeView ->
                orderMap["searchCriteria[filter_groups][1][filters][$index][field]"] = "store_id"
                // Each store view takes the next filter index, e.g. two views fill filters 0 and 1
                // of group 1.
                orderMap["searchCriteria[filter_groups][1][filters][$index][value]"] = "${storeView.id}"
            }
        }
        // Without a selected store only the email filter is sent.
        return orderMap
    }
}
