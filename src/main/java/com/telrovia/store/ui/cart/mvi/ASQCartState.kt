/*
 * Defines the closed set of view states that the cart and checkout screen can be put in. Each
 * variant carries the payload of one outcome, such as a loaded cart, shipping methods, totals, a
 * placed order or an error. Because the base type is sealed and implements MviViewState, a `when`
 * over it can be exhaustive, and adding a variant makes every such exhaustive match handle it. The
 * variants only hold data; no shared state or call order lives here.
 */
package com.telrovia.store.ui.cart.mvi

import com.telrovia.store.model.ASQCartItem
import com.telrovia.store.model.ASQErrorData
import com.telrovia.store.network.response.ASQBaseResponse
import com.telrovia.store.network.response.cart.ASQCartListResponse
import com.telrovia.store.network.response.cart.ASQCartTotalResponse
import com.telrovia.store.network.response.cart.ASQShippingInfoResponse
import com.telrovia.store.network.response.cart.ASQShippingMethodResponse
import com.telrovia.store.network.response.cart.ASQSystemStatusResponse
import com.telrovia.store.network.response.cart.ASQTabbyResponse
import com.telrovia.store.network.response.checkout.ASQCheckoutResponse
import com.telrovia.store.network.response.order.ASQPlaceOrderResponse
import com.telrovia.store.network.response.otp.ASQOtpResponse
import com.telrovia.store.network.response.payment.ASQPaymentResponse
import com.telrovia.store.ui.mvibase.MviViewState

sealed class ASQCartState: MviViewState {
    /**
     * Declared as an object because it carries no data, so every Loading is one single instance
     * and is matched by identity.
     */
    object Loading: ASQCartState()
    /**
     * Only failureResponse and needToShow must be given. errorCode defaults to 0 and errorData,
     * url and requestData default to null, so Failure(message, true) carries no code or request
     * context. requestData is typed Any?, so a receiver has to cast it before use.
     */
    data class Failure(val failureResponse: String?,
                       val needToShow: Boolean,
                       val errorCode: Int = 0,
                       val errorData: ASQErrorData? = null,
                       val url: String? = null,
                       val requestData: Any? = null): ASQCartState()
    /**
     * Carries a structured ASQErrorData, which may be null, in place of a message string.
     */
    data class FailureData(val failureResponse: ASQErrorData?,
                       val needToShow: Boolean): ASQCartState()
    data class GetSystemStatus(val response: ASQSystemStatusResponse): ASQCartState()
    data class GetCart(val cartResponse: ASQCartListResponse): ASQCartState()
    data class GetShippingMethod(val shippingResponse: List<ASQShippingMethodResponse>) : ASQCartState()
    /**
     * Pairs the outcome flag with the affected item, and that item can be null.
     */
    data class DeleteCartApi(val isDeleted: Boolean, val cartData: ASQCartItem?) : ASQCartState()
    data class UpdateCart(val cartData: ASQCartItem?) : ASQCartState()
    data class SelectQuantity(val quantity: String) : ASQCartState()
    data class SelectShippingMethod(val shippingMethod: ASQShippingMethodResponse) : ASQCartState()
    data class GetCartTotal(val cartTotal: ASQCartTotalResponse?): ASQCartState()
    data class SetShippingInfo(val shippingResponse: ASQShippingInfoResponse): ASQCartState()
    data class SetPaymentInfo(val orderId: Int): ASQCartState()
    data class PlaceOrder(val oderResponse: ASQPlaceOrderResponse): ASQCartState()
    /**
     * Has no payload, like Loading, so it signals completion and nothing more.
     */
    object CompletePayment: ASQCartState()
    data class ApplyCouponCode(val isSuccess: Boolean) : ASQCartState()
    data class ApplyGiftCard(val isAdded: Boolean) : ASQCartState()
    data class DeleteGiftCard(val isDeleted: Boolean) : ASQCartState()
    data class ApplyGiftMessage(val isSaved: Boolean) : ASQCartState()
    data class UseRewardCart(val isAdded: Boolean) : ASQCartState()
    data class AddPaymentData(val paymentResponse: ASQPaymentResponse) : ASQCartState()
    data class SendOtp(val otpResponse: ASQOtpResponse): ASQCartState()
    data class ValidateOtp(val otpResponse: ASQBaseResponse): ASQCartState()
    data class CollectTotals(val collectTotals: ASQCartTotalResponse) : ASQCartState()
    data class RemoveCoupon(val isSuccess: Boolean) : ASQCartState()
    data class CartBillingAddress(val addressId: String?) : ASQCartState()
    data class ApplyStoreCredit(val isSuccess: Boolean) : ASQCartState()
    data class UnApplyStoreCredit(val isSuccess: Boolean) : ASQCartState()
    data class Analytics(val response: ASQBaseResponse) : ASQCartState()
    data class AjaxLogin(val response: ASQCheckoutResponse) : ASQCartState()
    /**
     * Keeps a Boolean flag beside the response, so one variant covers both the initial and the
     * later case.
     */
    data class TabbyCheckout(
        val tabbyResponse: ASQTabbyResponse,
        val isInitialCall: Boolean
    ) : ASQCartState()
}
