/*
 * Declares the closed set of actions for the cart and checkout flow as one sealed MviIntent
 * hierarchy. Actions that need no input are singleton objects, and actions that need input are
 * data classes that carry a request model, an ID, a code or a quantity. The class only describes
 * actions: it holds no state and performs no work itself.
 */
package com.telrovia.store.ui.cart.mvi

import com.telrovia.store.model.ASQCartItem
import com.telrovia.store.network.request.cart.ASQAddToCartRequest
import com.telrovia.store.network.request.cart.ASQAnalyticsRequest
import com.telrovia.store.network.request.cart.ASQCartBillingAddressRequest
import com.telrovia.store.network.request.cart.ASQCollectTotalRequest
import com.telrovia.store.network.request.cart.ASQCompletePaymentRequest
import com.telrovia.store.network.request.cart.ASQGiftCardRequest
import com.telrovia.store.network.request.cart.ASQGiftMessageRequest
import com.telrovia.store.network.request.cart.ASQSetPaymentInfoRequest
import com.telrovia.store.network.request.cart.ASQShippingInfoRequest
import com.telrovia.store.network.request.cart.ASQShippingMethodRequest
import com.telrovia.store.network.request.cart.ASQTabbyCheckoutRequest
import com.telrovia.store.network.request.otp.ASQOtpRequest
import com.telrovia.store.network.request.payment.ASQPaymentRequest
import com.telrovia.store.network.response.cart.ASQShippingMethodResponse
import com.telrovia.store.ui.mvibase.MviIntent

/**
 * Because the class is sealed and every subtype is nested here, a when over an ASQCartIntent can
 * be exhaustive without an else branch, so adding a subtype makes every such when fail to compile
 * until it handles the new case.
 */
sealed class ASQCartIntent : MviIntent {
    /**
     * The object intents are singletons compared by identity, while the data class intents are
     * equal whenever their properties are equal.
     */
    object GetCartTotal : ASQCartIntent()

    /**
     * The request type is nullable, so this intent can be built with null.
     */
    data class GetShippingMethodIntent(val shippingRequest: ASQShippingMethodRequest?) : ASQCartIntent()
    object GetCart : ASQCartIntent()

    object ApplyRewardIntent : ASQCartIntent()
    object RemoveCouponIntent : ASQCartIntent()
    object ApplyStoreCreditIntent : ASQCartIntent()
    object UnApplyStoreCreditIntent : ASQCartIntent()
    object GetSystemStatus : ASQCartIntent()
    object AjaxLogin : ASQCartIntent()

    data class DeleteCartApiIntent(val cartData: ASQCartItem?) : ASQCartIntent()

    data class UpdateCartApiIntent(val cartRequest: ASQAddToCartRequest) : ASQCartIntent()

    /**
     * The quantity is kept as the raw String and is not parsed or checked here.
     */
    data class SelectQuantityIntent(val quantity: String) : ASQCartIntent()

    data class SelectShippingMethodIntent(val shippingMethod: ASQShippingMethodResponse) : ASQCartIntent()

    data class SetShippingInformationIntent(val shippingInfoRequest: ASQShippingInfoRequest) : ASQCartIntent()

    data class SetPaymentInformationIntent(val paymentInfoRequest: ASQSetPaymentInfoRequest) : ASQCartIntent()


    data class PlaceOrder(val orderId: Int) : ASQCartIntent()
    data class ApplyCouponCode(val couponCode: String) : ASQCartIntent()
    data class ApplyGiftCard(val giftCardRequest: ASQGiftCardRequest) : ASQCartIntent()
    data class DeleteGiftCardCode(val couponCode: String) : ASQCartIntent()
    /**
     * The item ID is a separate field from the message request, so the same request can be sent
     * for different items.
     */
    data class ApplyGiftMessage(val itemId: Int, val giftMessageRequest: ASQGiftMessageRequest) : ASQCartIntent()
    data class AddPaymentToServerIntent(val paymentRequest: ASQPaymentRequest) : ASQCartIntent()


    data class SendOtpToMobile(val otpRequest: ASQOtpRequest) : ASQCartIntent()
    data class ValidateOtpFromMobile(val otpRequest: ASQOtpRequest) : ASQCartIntent()
    data class CompletePayment(val paymentData: ASQCompletePaymentRequest) : ASQCartIntent()
    data class CollectTotals(val collectTotalsRequest: ASQCollectTotalRequest) : ASQCartIntent()

    data class CartBillingAddress(val cartBillingAddress: ASQCartBillingAddressRequest) :
        ASQCartIntent()

    /**
     * orderSearchData is a mutable HashMap held by reference, so changing the map after
     * construction also changes this intent's equals and hashCode; isInitialCall is false unless a
     * caller passes it.
     */
    data class TabbyCheckout(
        val tabbyCheckoutRequest: ASQTabbyCheckoutRequest,
        val orderSearchData : HashMap<String,String>,
        val isInitialCall : Boolean = false
    ) : ASQCartIntent()

    data class Analytics(val analyticsRequest: ASQAnalyticsRequest) :
        ASQCartIntent()

   }
