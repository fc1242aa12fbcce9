/*
 * Turns each cart intent into an RxJava stream of ASQCartState values for an MVI screen. execute
 * switches on the intent type and hands off to one private method. Most of those methods call a
 * REST endpoint through an ASQRetrofitClient, map the response to a matching state, turn any error
 * into a Failure or FailureData state, and usually emit Loading first. Network work is subscribed
 * on the io scheduler and its results are delivered on the Android main thread. Many requests wrap
 * their call in retryWhen with the shared retry() handler; on a 401 it logs in again and stores
 * the new token before the request is resubscribed.
 */
package com.telrovia.store.ui.cart.mvi

import android.app.Application
import android.os.Bundle
import com.telrovia.store.R
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.model.ASQCartItem
import com.telrovia.store.network.ASQRetrofitClient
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
import com.telrovia.store.network.request.cart.TabbyBuyerHistory
import com.telrovia.store.network.request.cart.TabbyMerchantUrls
import com.telrovia.store.network.request.cart.TabbyOrderHistory
import com.telrovia.store.network.request.cart.TabbyOrderItems
import com.telrovia.store.network.request.cart.TabbyShippingAddress
import com.telrovia.store.network.request.checkout.ASQCheckoutRequest
import com.telrovia.store.network.request.login.ASQLoginRequest
import com.telrovia.store.network.request.otp.ASQOtpRequest
import com.telrovia.store.network.request.payment.ASQPaymentRequest
import com.telrovia.store.network.response.cart.ASQShippingMethodResponse
import com.telrovia.store.network.response.order.ASQOrderResponse
import com.telrovia.store.network.response.order.Shipping
import com.telrovia.store.ui.mvibase.MviBaseController
import com.telrovia.store.ui.mvibase.MviIntent
import com.telrovia.store.utils.AESHelper
import com.telrovia.store.utils.ASQAnalyticsUtils
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

/**
 * Maps each cart intent to a stream of ASQCartState. One retryCount serves every request of this
 * controller. Each request method sets it to 0 before building its chain; the retries of one
 * request are counted inside retry().
 */
class ASQCartController : MviBaseController<ASQCartState>() {
    /**
     * retryWhen runs its handler once per subscription, so this goes up by one for each subscribed
     * chain, not for each failure. After a reset to 0 the first subscription sees 0 and uses
     * retry(). The rethrowing branch applies only once three subscriptions have passed since the
     * last reset. Because every request shares this one field, a request built in between resets
     * it for the others.
     */
    var retryCount = 0

    /**
     * Returns the stream that the chosen method builds and adds nothing of its own, so Loading,
     * scheduling and error mapping all come from that method.
     */
    override fun execute(intent: MviIntent, application: Application): Observable<ASQCartState> {
        // just plus flatMap puts the choice inside the stream: the branch method runs when the
        // result is subscribed, not when execute is called. An exception thrown while a branch
        // builds its chain, such as a failed !! on a missing item id, becomes an error of this
        // stream rather than a Failure state. The when tests the captured intent, which is the
        // same object just emits as mviIntent.
        return Observable.just<MviIntent?>(intent)
            .flatMap { mviIntent: MviIntent? ->
                when (intent) {
                    is ASQCartIntent.GetCart -> {
                        // Chooses the guest or customer cart endpoint from the stored user token.
                        getCart(application)
                    }

                    is ASQCartIntent.GetShippingMethodIntent -> {
                        // shippingRequest may be null and is handed to the endpoint unchanged.
                        getShippingMethods(application, intent.shippingRequest)
                    }

                    is ASQCartIntent.SelectQuantityIntent -> {
                        // Quantity and shipping-method selection never touch the network; the
                        // value comes straight back as a state.
                        selectQuantity(intent.quantity)
                    }

                    is ASQCartIntent.SelectShippingMethodIntent -> {
                        selectShippingMethod(intent.shippingMethod)
                    }

                    is ASQCartIntent.GetCartTotal -> {
                        getCartTotal(application)
                    }

                    is ASQCartIntent.UpdateCartApiIntent -> {
                        updateCartItem(application, intent.cartRequest)
                    }

                    is ASQCartIntent.AddPaymentToServerIntent -> {
                        // Payment and the two OTP intents use clients from createServer rather
                        // than create.
                        addPaymentToServer(application, intent.paymentRequest)
                    }

                    is ASQCartIntent.SendOtpToMobile -> {
                        sendOtp(application, intent.otpRequest)
                    }

                    is ASQCartIntent.ValidateOtpFromMobile -> {
                        validateOtp(application, intent.otpRequest)
                    }

                    is ASQCartIntent.DeleteCartApiIntent -> {
                        // cartData is carried into DeleteCartApi on success, so the state names
                        // the removed item.
                        deleteCart(application, intent.cartData)
                    }

                    is ASQCartIntent.SetShippingInformationIntent -> {
                        setShippingInformation(application, intent.shippingInfoRequest)
                    }

                    is ASQCartIntent.SetPaymentInformationIntent -> {
                        setPaymentInformation(application, intent.paymentInfoRequest)
                    }

                    is ASQCartIntent.PlaceOrder -> {
                        placeOrder(application, intent.orderId)
                    }
                    is ASQCartIntent.ApplyCouponCode -> {
                        applyCouponCode(application, intent.couponCode)
                    }
                    is ASQCartIntent.ApplyGiftCard -> {
                        applyGiftCard(application, intent.giftCardRequest)
                    }
                    is ASQCartIntent.DeleteGiftCardCode -> {
                        // The intent field is named couponCode, but deleteGiftCard sends it to
                        // removeGiftCard as the gift card code.
                        deleteGiftCard(application, intent.couponCode)
                    }
                    is ASQCartIntent.ApplyGiftMessage -> {
                        // ApplyGiftMessage is the one intent routed through customerCall. The
                        // first lambda builds the applyGiftMessage call for intent.itemId, and the
                        // second wraps its response in ASQCartState.ApplyGiftMessage.
                        customerCall(application, { ASQRetrofitClient.create(application, true).applyGiftMessage(intent.itemId, intent.giftMessageRequest) }) { ASQCartState.ApplyGiftMessage(it) }
                    }
                    is ASQCartIntent.ApplyRewardIntent -> {
                        useRewardToCart(application)
                    }
                    is ASQCartIntent.CompletePayment -> {
                        completePayment(application, intent.paymentData)
                    }
                    is ASQCartIntent.CollectTotals -> {
                        collectTotals(application, intent.collectTotalsRequest)
                    }
                    is ASQCartIntent.RemoveCouponIntent -> {
                        removeCoupon(application)
                    }
                    is ASQCartIntent.CartBillingAddress -> {
                        setCartBillingAddress(application, intent.cartBillingAddress)
                    }

                    is ASQCartIntent.ApplyStoreCreditIntent -> {
                        // Store credit is applied and removed by two separate endpoints with no
                        // arguments; each gets its own state.
                        applyStoreCredit(application)
                    }
                    is ASQCartIntent.UnApplyStoreCreditIntent -> {
                        unApplyStoreCredit(application)
                    }
                    is ASQCartIntent.TabbyCheckout -> {
                        // isInitialCall is not used in the request; it is only returned inside the
                        // resulting TabbyCheckout state.
                        checkoutTabby(application,intent.tabbyCheckoutRequest,intent.orderSearchData,intent.isInitialCall)
                    }
                    is ASQCartIntent.Analytics -> {
                        sendDataToAnalyticServer(application, intent.analyticsRequest)
                    }
                    is ASQCartIntent.GetSystemStatus -> {
                        getSystemStatus(application)
                    }
                    is ASQCartIntent.AjaxLogin -> {
                        getAjaxLogin(application)
                    }

                    else -> {
                        null
                    }
                }
            }
    }

    /**
     * Emits one SelectShippingMethod state on the subscribing thread. There is no scheduler, no
     * Loading state and no error handling because no call is made; cast only widens the type to
     * ASQCartState.
     */
    private fun selectShippingMethod(shippingMethod: ASQShippingMethodResponse): Observable<ASQCartState> {
        return Observable.just(ASQCartState.SelectShippingMethod(shippingMethod))
            .cast(ASQCartState::class.java)
    }

    /**
     * Like selectShippingMethod, it echoes the chosen quantity string back as a SelectQuantity
     * state without any request.
     */
    private fun selectQuantity(quantity: String): Observable<ASQCartState> {
        return Observable.just(ASQCartState.SelectQuantity(quantity))
            .cast(ASQCartState::class.java)
    }

    /**
     * Uses the guest endpoint when the stored user token is null or blank and the customer
     * endpoint otherwise. Neither path emits Loading, so the screen sees only the final GetCart or
     * FailureData.
     */
    private fun getCart(application: Application): Observable<ASQCartState?>? {
        retryCount = 0
        return if (ASQPreference.getUserToken(application).isNullOrBlank()) {
            getCartGuest(application)
        } else {
            getCartUser(application)
        }
    }

    /**
     * Reads the customer cart. A failure is reported as FailureData, which carries the whole error
     * data with the flag false, whereas most other requests here report Failure with a message and
     * true.
     */
    private fun getCartUser(application: Application): Observable<ASQCartState?>? {
        retryCount = 0
        // The Retrofit call is only built here; it runs on subscription, on the io scheduler set
        // by subscribeOn further down.
        return ASQRetrofitClient.create(application, true).getCart()
            .doOnError {}
            .retryWhen { attempt ->
                if (retryCount < 3) {
                    // Counts this subscription, then hands the error stream to retry(), which
                    // limits the resubscriptions itself.
                    retryCount++
                    retry(application, attempt, ASQRetrofitClient.create(application, true)!!.getCart())
                } else attempt.flatMap { throwable: Throwable? -> Observable.error<Any?>(throwable) }
            }
            .map { response -> ASQCartState.GetCart(response) }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorData = ASQUtils.getErrorData(application, error)
                // Errors still left after retry() end here as a state, so the stream completes
                // normally instead of signalling onError.
                ASQCartState.FailureData(errorData, false)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Reads the guest cart, keyed by the cart id stored in ASQPreference; the retry builds its
     * call with the same stored id.
     */
    private fun getCartGuest(application: Application): Observable<ASQCartState?>? {
        retryCount = 0
        return ASQRetrofitClient.create(application, false).getCartGuest(
            ASQPreference.getCartId(application) ?: ""
        )
            .doOnError {}
            .retryWhen { attempt ->
                if (retryCount < 3) {
                    retryCount++
                    retry(
                        application,
                        attempt,
                        ASQRetrofitClient.create(application, false).getCartGuest(
                            ASQPreference.getCartId(application) ?: ""
                        )
                    )
                } else attempt.flatMap { throwable: Throwable? -> Observable.error<Any?>(throwable) }
            }
            .map { response -> ASQCartState.GetCart(response) }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorData = ASQUtils.getErrorData(application, error)
                errorData?.let { data ->
                    if (data.errorCode == 404) {
                        // A 404 for the guest cart clears the stored cart id by saving null; other
                        // codes leave the id as it is. FailureData is emitted in both cases.
                        ASQPreference.saveCartId(application, null)
                    }
                }

                ASQCartState.FailureData(errorData, false)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Fetches shipping methods only once. There is no retryWhen, so a 401 is not followed by a
     * login and any error becomes a Failure at once. No Loading state is emitted first.
     */
    private fun getShippingMethods(
        application: Application,
        shippingRequest: ASQShippingMethodRequest?
    ): Observable<ASQCartState?>? {

        return ASQRetrofitClient.create(application, true).getShippingMethods(shippingRequest)
            .doOnError {}
            .map { shippingMethods -> ASQCartState.GetShippingMethod(shippingMethods) }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                ASQCartState.Failure(errorMessage, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Splits guest and customer deletion on the stored user token, as getCart does. Both paths
     * need cartData and its item_id to be non-null: the !! runs while the chain is built, so a
     * missing id throws into execute's flatMap instead of producing a Failure.
     */
    private fun deleteCart(
        application: Application,
        cartData: ASQCartItem?
    ): Observable<ASQCartState?>? {
        retryCount = 0
        return if (ASQPreference.getUserToken(application).isNullOrBlank()) {
            deleteCartGuest(application, cartData)
        } else {
            deleteCartUser(application, cartData)
        }
    }

    /**
     * Deletes a customer cart item by its id. startWith is applied after observeOn and
     * subscribeOn, so Loading is emitted on the subscribing thread before the io call runs.
     * DeleteCartApi or Failure then arrives on the main thread.
     */
    private fun deleteCartUser(
        application: Application,
        cartData: ASQCartItem?
    ): Observable<ASQCartState?>? {
        retryCount = 0

        // The item id is read from cartData once for this call and again inside the retry wiring.
        return ASQRetrofitClient.create(application, true)
            .deleteCartItem(cartData?.item_id!!)
            .doOnError {}
            .retryWhen { attempt ->
                if (retryCount < 3) {
                    retryCount++
                    retry(
                        application,
                        attempt,
                        ASQRetrofitClient.create(application, true)
                            .deleteCartItem(cartData?.item_id!!)
                    )
                } else {
                    // Rethrows each error unchanged; this branch is reached only when retryCount
                    // is already 3 or more at subscription.
                    attempt.flatMap { throwable: Throwable? ->
                        Observable.error<Any?>(
                            throwable
                        )
                    }
                }
            }
            .map { isDeleted -> ASQCartState.DeleteCartApi(isDeleted, cartData) }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                // Only errors that outlast retry() get here; the message from ASQUtils becomes a
                // Failure and the stream completes.
                ASQCartState.Failure(errorMessage, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }

    /**
     * Deletes a guest cart item. The path takes both the stored cart id and the item id, and the
     * item id must be non-null as on the customer path.
     */
    private fun deleteCartGuest(
        application: Application,
        cartData: ASQCartItem?
    ): Observable<ASQCartState?>? {
        retryCount = 0

        return ASQRetrofitClient.create(application, false)
            .deleteCartItemGuest(
                ASQPreference.getCartId(application) ?: "",
                cartData?.item_id!!
            )
            .doOnError {}
            .retryWhen { attempt ->
                if (retryCount < 3) {
                    retryCount++
                    retry(
                        application,
                        attempt,
                        ASQRetrofitClient.create(application, false).deleteCartItemGuest(
                            ASQPreference.getCartId(application) ?: "",
                            cartData?.item_id!!
                        )
                    )
                } else {
                    attempt.flatMap { throwable: Throwable? ->
                        Observable.error<Any?>(
                            throwable
                        )
                    }
                }
            }
            .map { isDeleted -> ASQCartState.DeleteCartApi(isDeleted, cartData) }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                // Guest and customer deletion report errors the same way, as a Failure with a
                // message; unlike getCartGuest, a 404 here keeps the stored cart id.
                ASQCartState.Failure(errorMessage, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }

    /**
     * Branches on the stored user token, like getCart. For a guest it first writes the stored cart
     * id into the caller's request as cartItem.quote_id, so that object is changed in place; the
     * customer path leaves quote_id as it was.
     */
    private fun updateCartItem(
        application: Application,
        addCartRequest: ASQAddToCartRequest?
    ): Observable<ASQCartState?>? {
        retryCount = 0
        return if (ASQPreference.getUserToken(application).isNullOrBlank()) {
            // When cartItem is null the safe calls skip this write, and the item_id!! in
            // updateCartItemGuest then throws while its chain is built.
            addCartRequest?.cartItem?.quote_id = ASQPreference.getCartId(application)
            updateCartItemGuest(application, addCartRequest)
        } else {
            updateCartItemUser(application, addCartRequest)
        }
    }

    /**
     * Updates a guest cart item: the path takes the stored cart id and the item id, and the body
     * is the whole request, including the quote_id set by updateCartItem.
     */
    private fun updateCartItemGuest(
        application: Application,
        addCartRequest: ASQAddToCartRequest?
    ): Observable<ASQCartState?>? {
        retryCount = 0
        return ASQRetrofitClient.create(application, false).updateCartItemGuest(
            ASQPreference.getCartId(application) ?: "", addCartRequest?.cartItem?.item_id!!,
            addCartRequest
        )
            .doOnError {}
            .retryWhen { attempt ->
                if (retryCount < 3) {
                    retryCount++
                    retry(
                        application,
                        attempt,
                        ASQRetrofitClient.create(application, false).updateCartItemGuest(
                            ASQPreference.getCartId(application) ?: "", addCartRequest?.cartItem?.item_id!!,
                            addCartRequest
                        )
                    )
                } else {
                    attempt.flatMap { throwable: Throwable? ->
                        Observable.error<Any?>(
                            throwable
                        )
                    }
                }
            }
            .map { response -> ASQCartState.UpdateCart(response) }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                ASQCartState.Failure(errorMessage, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }

    /**
     * Updates a customer cart item: the request supplies both the item id for the path and the
     * body. Loading comes first, then UpdateCart or Failure.
     */
    private fun updateCartItemUser(
        application: Application,
        addCartRequest: ASQAddToCartRequest?
    ): Observable<ASQCartState?>? {
        retryCount = 0
        return ASQRetrofitClient.create(application, true)
            .updateCartItem(addCartRequest?.cartItem?.item_id!!, addCartRequest)
            .doOnError {}
            .retryWhen { attempt ->
                if (retryCount < 3) {
                    retryCount++
                    retry(
                        application,
                        attempt,
                        ASQRetrofitClient.create(application, true)
                            .updateCartItem(addCartRequest?.cartItem?.item_id!!, addCartRequest)
                    )
                } else {
                    attempt.flatMap { throwable: Throwable? ->
                        Observable.error<Any?>(
                            throwable
                        )
                    }
                }
            }
            .map { response -> ASQCartState.UpdateCart(response) }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                ASQCartState.Failure(errorMessage, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }

    /**
     * Reads cart totals through the cartTotal property of the customer client. Failures become
     * Failure with a message, not FailureData as in getCart.
     */
    private fun getCartTotal(application: Application): Observable<ASQCartState?>? {
        retryCount = 0
        return ASQRetrofitClient.create(application, true).cartTotal
            .doOnError {}
            .retryWhen { attempt ->
                if (retryCount < 3) {
                    retryCount++
                    retry(
                        application,
                        attempt,
                        ASQRetrofitClient.create(application, true)!!.cartTotal
                    )
                } else attempt.flatMap { throwable: Throwable? -> Observable.error<Any?>(throwable) }
            }
            .map { response -> ASQCartState.GetCartTotal(response) }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                ASQCartState.Failure(errorMessage, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }

    /**
     * Sets shipping information once, without retryWhen. A null response fails the !! inside map,
     * and onErrorReturn below turns that into a Failure like any network error.
     */
    private fun setShippingInformation(
        application: Application,
        shippingInfoRequest: ASQShippingInfoRequest
    ): Observable<ASQCartState?>? {
        return ASQRetrofitClient.create(application, true).setShippingInformation(shippingInfoRequest)
            .doOnError {}
            .map { response -> ASQCartState.SetShippingInfo(response!!) }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                ASQCartState.Failure(errorMessage, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }

    /**
     * Sends payment information once, without retryWhen. On success ccPlaceOrderSuccess is logged
     * inside map, on the io thread, before the SetPaymentInfo state is built.
     */
    private fun setPaymentInformation(
        application: Application,
        paymentInfoRequest: ASQSetPaymentInfoRequest
    ): Observable<ASQCartState?>? {
        return ASQRetrofitClient.create(application, true).setPaymentInformation(paymentInfoRequest)
            .doOnError {}
            .map { response ->
                ASQAnalyticsUtils.ccPlaceOrderSuccess(application)
                ASQCartState.SetPaymentInfo(response!!)
            }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorData = ASQUtils.getErrorData(application, error)
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                // Apart from the message, this Failure carries ERROR_MAGENTO_FAIL, the full error
                // data and the original paymentInfoRequest, so the consumer gets what was sent
                // together with why it failed.
                ASQCartState.Failure(
                    errorMessage,
                    true,
                    ASQConstants.ERROR_MAGENTO_FAIL,
                    errorData,
                    requestData = paymentInfoRequest
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }

    /**
     * Places the order by id with the client from create(application). Success logs
     * ccOrderDetailsSuccess. Failure logs ccOrderDetailsFailed only after retry() has given up,
     * because onErrorReturn sits after retryWhen.
     */
    private fun placeOrder(application: Application, orderId: Int): Observable<ASQCartState?>? {
        retryCount = 0
        return ASQRetrofitClient.create(application).placeOrder(orderId)
            .doOnError {}
            .retryWhen { attempt ->
                if (retryCount < 3) {
                    retryCount++
                    retry(
                        application,
                        attempt, ASQRetrofitClient.create(application)!!.placeOrder(orderId)
                    )
                } else attempt.flatMap { throwable: Throwable? -> Observable.error<Any?>(throwable) }
            }
            .map { response ->
                ASQAnalyticsUtils.ccOrderDetailsSuccess(application)
                ASQCartState.PlaceOrder(response)
            }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                ASQAnalyticsUtils.ccOrderDetailsFailed(application, Bundle().apply {
                    // The reason is the throwable's localized message, or an empty string when it
                    // has none.
                    this.putString("reason", error?.localizedMessage ?: "")
                })
                ASQCartState.Failure(errorMessage, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }


    /**
     * Applies couponCode to the customer cart with the shared retry; Loading comes first, then
     * ApplyCouponCode or Failure.
     */
    private fun applyCouponCode(application: Application, couponCode: String): Observable<ASQCartState?>? {
        retryCount = 0
        return ASQRetrofitClient.create(application, true).applyCouponCode(couponCode)
            .doOnError {}
            .retryWhen { attempt ->
                if (retryCount < 3) {
                    retryCount++
                    retry(application, attempt, ASQRetrofitClient.create(application, true).applyCouponCode(couponCode))
                } else attempt.flatMap { throwable: Throwable? -> Observable.error<Any?>(throwable) }
            }
            .map { response -> ASQCartState.ApplyCouponCode(response) }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                ASQCartState.Failure(errorMessage, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }

    /**
     * Applies a gift card from giftCardRequest. The retry rebuilds the call from the same request
     * object.
     */
    private fun applyGiftCard(application: Application, giftCardRequest: ASQGiftCardRequest): Observable<ASQCartState?>? {
        retryCount = 0
        return ASQRetrofitClient.create(application, true).applyGiftCards(giftCardRequest)
            .doOnError {}
            .retryWhen { attempt ->
                if (retryCount < 3) {
                    retryCount++
                    retry(application, attempt, ASQRetrofitClient.create(application, true).applyGiftCards(giftCardRequest))
                } else attempt.flatMap { throwable: Throwable? -> Observable.error<Any?>(throwable) }
            }
            .map { response -> ASQCartState.ApplyGiftCard(response) }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                ASQCartState.Failure(errorMessage, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }

    /**
     * Removes a gift card by its code, following the same retry, Loading and Failure pattern as
     * applyGiftCard.
     */
    private fun deleteGiftCard(application: Application, giftCardCode: String): Observable<ASQCartState?>? {
        retryCount = 0
        return ASQRetrofitClient.create(application, true).removeGiftCard(giftCardCode)
            .doOnError {}
            .retryWhen { attempt ->
                if (retryCount < 3) {
                    retryCount++
                    retry(application, attempt, ASQRetrofitClient.create(application, true).removeGiftCard(giftCardCode))
                } else attempt.flatMap { throwable: Throwable? -> Observable.error<Any?>(throwable) }
            }
            .map { response -> ASQCartState.DeleteGiftCard(response) }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                ASQCartState.Failure(errorMessage, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }

    /**
     * A customer call with the shared 401 re-login retry. A retry sends the request of call()
     * again; any error that remains becomes a shown Failure.
     */
    private fun <T : Any> customerCall(application: Application, call: () -> Observable<T>, toState: (T) -> ASQCartState): Observable<ASQCartState?>? {
        retryCount = 0
        // call() is invoked here to build the request that is subscribed. No cast is needed
        // because toState already returns ASQCartState, which lets onErrorReturn emit Failure.
        return call()
            .retryWhen { attempt ->
                if (retryCount < 3) {
                    retryCount++
                    retry(application, attempt, call())
                } else attempt.flatMap { throwable: Throwable? -> Observable.error<Any?>(throwable) }
            }
            .map(toState)
            .onErrorReturn { error -> ASQCartState.Failure(ASQUtils.getErrorMessage(application, error), true) }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }

    /**
     * Applies the customer's reward to the cart; the endpoint takes no arguments and the result
     * becomes UseRewardCart.
     */
    private fun useRewardToCart(application: Application): Observable<ASQCartState?>? {
        retryCount = 0
        return ASQRetrofitClient.create(application, true).useRewardToCart()
            .doOnError {}
            .retryWhen { attempt ->
                if (retryCount < 3) {
                    retryCount++
                    retry(application, attempt, ASQRetrofitClient.create(application, true).useRewardToCart())
                } else attempt.flatMap { throwable: Throwable? -> Observable.error<Any?>(throwable) }
            }
            .map { response -> ASQCartState.UseRewardCart(response) }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                ASQCartState.Failure(errorMessage, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }

    /**
     * Sends the payment to the createServer client once, with no retryWhen, so a 401 is not
     * followed by a login. Success logs ccCheckoutSuccess before AddPaymentData is emitted.
     */
    private fun addPaymentToServer(application: Application, paymentRequest: ASQPaymentRequest): Observable<ASQCartState?>? {
        return ASQRetrofitClient.createServer(application).addPayment(paymentRequest)
            .doOnError {}
            .map { paymentResponse ->
                ASQAnalyticsUtils.ccCheckoutSuccess(application)
                ASQCartState.AddPaymentData(paymentResponse)
            }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                val errorData = ASQUtils.getErrorData(application, error)
                ASQAnalyticsUtils.ccCheckoutFailed(application, Bundle().apply {
                    // reason joins the general message and the error data's message with one
                    // space. With message m and no error data message it becomes "m ".
                    this.putString("reason", (errorMessage ?: "")+ " " + (errorData?.errorMessage ?: ""))
                })
                // ERROR_CREDIT_CARD_FAIL, the error data and the original paymentRequest travel
                // with the Failure, as in setPaymentInformation but with a different constant.
                ASQCartState.Failure(errorMessage, true, ASQConstants.ERROR_CREDIT_CARD_FAIL, errorData, requestData = paymentRequest)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }

    /**
     * OTP requests go to the createServer client once each, with no retryWhen; sendOtp and
     * validateOtp differ only in endpoint and result state.
     */
    private fun sendOtp(application: Application, otpRequest: ASQOtpRequest): Observable<ASQCartState?>? {
        return ASQRetrofitClient.createServer(application).sendOtp(otpRequest)
            .doOnError {}
            .map { otpResponse -> ASQCartState.SendOtp(otpResponse) }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                ASQCartState.Failure(errorMessage, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }

    /**
     * Validates the OTP in the request and wraps the reply in ValidateOtp; a failure becomes a
     * Failure with a message.
     */
    private fun validateOtp(application: Application, otpRequest: ASQOtpRequest): Observable<ASQCartState?>? {
        return ASQRetrofitClient.createServer(application).validateOtp(otpRequest)
            .doOnError {}
            .map { otpResponse -> ASQCartState.ValidateOtp(otpResponse) }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                ASQCartState.Failure(errorMessage, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }

    /**
     * Completes payment through createServer(application, true). The response body is not read:
     * any success emits the single CompletePayment state. There is no Loading state and no retry.
     */
    private fun completePayment(application: Application, paymentData: ASQCompletePaymentRequest): Observable<ASQCartState?>? {
        return ASQRetrofitClient.createServer(application, true).completePayment(paymentData)
            .doOnError {}
            .map { ASQCartState.CompletePayment }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                ASQCartState.Failure(errorMessage, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
    }

    /**
     * Asks the customer client to collect totals for collectTotalsRequest; the retry resends the
     * same request object.
     */
    private fun collectTotals(application: Application, collectTotalsRequest: ASQCollectTotalRequest): Observable<ASQCartState?>? {
        retryCount = 0
        return ASQRetrofitClient.create(application, true).collectTotals(collectTotalsRequest)
            .doOnError {}
            .retryWhen { attempt ->
                if (retryCount < 3) {
                    retryCount++
                    retry(application, attempt, ASQRetrofitClient.create(application, true).collectTotals(collectTotalsRequest))
                } else attempt.flatMap { throwable: Throwable? -> Observable.error<Any?>(throwable) }
            }
            .map { response -> ASQCartState.CollectTotals(response) }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                ASQCartState.Failure(errorMessage, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }

    /**
     * Removes the applied coupon; it needs no coupon argument and reports RemoveCoupon or Failure
     * after Loading.
     */
    private fun removeCoupon(application: Application): Observable<ASQCartState?>? {
        retryCount = 0
        return ASQRetrofitClient.create(application, true).removeCoupon()
            .doOnError {}
            .retryWhen { attempt ->
                if (retryCount < 3) {
                    retryCount++
                    retry(application, attempt, ASQRetrofitClient.create(application, true).removeCoupon())
                } else attempt.flatMap { throwable: Throwable? -> Observable.error<Any?>(throwable) }
            }
            .map { response -> ASQCartState.RemoveCoupon(response) }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                ASQCartState.Failure(errorMessage, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }

    /**
     * Sets the cart billing address from billingAddressRequest, with the shared retry and a
     * CartBillingAddress state on success.
     */
    private fun setCartBillingAddress(application: Application, billingAddressRequest: ASQCartBillingAddressRequest): Observable<ASQCartState?>? {
        retryCount = 0
        return ASQRetrofitClient.create(application, true).cartBillingAddress(billingAddressRequest)
            .doOnError {}
            .retryWhen { attempt ->
                if (retryCount < 3) {
                    retryCount++
                    retry(application, attempt, ASQRetrofitClient.create(application, true).cartBillingAddress(billingAddressRequest))
                } else attempt.flatMap { throwable: Throwable? -> Observable.error<Any?>(throwable) }
            }
            .map { response -> ASQCartState.CartBillingAddress(response) }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                ASQCartState.Failure(errorMessage, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }

    /**
     * Applies store credit to the customer cart; unApplyStoreCredit below is the same chain
     * against the opposite endpoint.
     */
    private fun applyStoreCredit(application: Application): Observable<ASQCartState?>? {
        retryCount = 0
        return ASQRetrofitClient.create(application, true).applyStoreCredit()
            .doOnError {}
            .retryWhen { attempt ->
                if (retryCount < 3) {
                    retryCount++
                    retry(application, attempt, ASQRetrofitClient.create(application, true).applyStoreCredit())
                } else attempt.flatMap { throwable: Throwable? -> Observable.error<Any?>(throwable) }
            }
            .map { response -> ASQCartState.ApplyStoreCredit(response) }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                ASQCartState.Failure(errorMessage, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }

    /**
     * Removes store credit from the customer cart and reports UnApplyStoreCredit or Failure after
     * Loading.
     */
    private fun unApplyStoreCredit(application: Application): Observable<ASQCartState?>? {
        retryCount = 0
        return ASQRetrofitClient.create(application, true).unApplyStoreCredit()
            .doOnError {}
            .retryWhen { attempt ->
                if (retryCount < 3) {
                    retryCount++
                    retry(application, attempt, ASQRetrofitClient.create(application, true).unApplyStoreCredit())
                } else attempt.flatMap { throwable: Throwable? -> Observable.error<Any?>(throwable) }
            }
            .map { response -> ASQCartState.UnApplyStoreCredit(response) }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                ASQCartState.Failure(errorMessage, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }

    /**
     * Fills in tabbyCheckoutRequest in three dependent steps joined by flatMap: the profile
     * supplies buyer_history, the order history search supplies order_history, and only then is
     * the checkout sent. The steps run one after another on io. An error in any step skips the
     * rest and becomes a single Failure, and without retryWhen a 401 is not followed by a login.
     */
    private fun checkoutTabby(
        application: Application,
        tabbyCheckoutRequest: ASQTabbyCheckoutRequest,
        orderSearchData: HashMap<String, String>,
        isInitialCall: Boolean
    ): Observable<ASQCartState?>? {
        retryCount = 0
        // registered_since is reformatted from "yyyy-MM-dd HH:mm:ss" to a form with a literal
        // "+00:00" suffix. If payment is null, the buyer history is not set.
        return ASQRetrofitClient.create(application, true).getProfile()
            .doOnError {}
            .flatMap { responseData ->
                tabbyCheckoutRequest.payment?.buyer_history = TabbyBuyerHistory(
                    registered_since = ASQUtils.getDate(
                        responseData.created_at.toString(),
                        "yyyy-MM-dd HH:mm:ss",
                        "yyyy-MM-dd'T'HH:mm:ss'+00:00'"
                    )
                )
                // Order history is fetched with the non-customer client, create(application,
                // false), using orderSearchData as the query map.
                ASQRetrofitClient.create(application, false)
                    .orderHistory(orderSearchData)

            }
            .flatMap { orderResponse ->
                tabbyCheckoutRequest.payment?.order_history =
                    getTabbyOrderHistory(orderResponse, tabbyCheckoutRequest)
                // All three merchant URL slots get the same fixed value.
                tabbyCheckoutRequest.merchant_urls = TabbyMerchantUrls(
                    "http://tabby.ai/?sid={session_id}&apiKey={api_key}",
                    "http://tabby.ai/?sid={session_id}&apiKey={api_key}",
                    "http://tabby.ai/?sid={session_id}&apiKey={api_key}"
                )
                // The request object is changed in place, so these fields overwrite anything the
                // caller had set.
                tabbyCheckoutRequest.lang =
                    ASQPreference.getLanguageCode(application.applicationContext)
                // merchant_code is null when no store is selected or the store has no
                // additional_data; the safe calls pass null on instead of throwing.
                tabbyCheckoutRequest.merchant_code =
                    ASQPreference.getSelectedStore(application.applicationContext)?.additional_data?.tabbyMerchantAndroid

                // The final call uses a client from createTabby. Its result becomes a
                // TabbyCheckout state with isInitialCall passed through.
                ASQRetrofitClient.createTabby(application, true).tabbyCheckout(tabbyCheckoutRequest)

            }
            .map { tabbyResponse ->
                ASQCartState.TabbyCheckout(tabbyResponse, isInitialCall)
            }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                ASQCartState.Failure(errorMessage, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }

    /**
     * Turns every order in orderResponse.items into one TabbyOrderHistory; a null response or null
     * items gives an empty list. Each entry reuses the buyer from the checkout request's payment,
     * so buyer is null when payment is null.
     */
    private fun getTabbyOrderHistory(
        orderResponse: ASQOrderResponse?,
        tabbyCheckoutRequest: ASQTabbyCheckoutRequest
    ): List<TabbyOrderHistory> {
        val tabbyOrderHistories = mutableListOf<TabbyOrderHistory>()
        orderResponse?.items?.let {
            it.forEach { item ->
                val tabbyOrderHistory = TabbyOrderHistory()
                tabbyOrderHistory.amount = item.grand_total.toString()
                tabbyOrderHistory.buyer = tabbyCheckoutRequest.payment?.buyer
                // payment_method and status are fixed values for every order, whatever the order
                // itself records.
                tabbyOrderHistory.payment_method = "CoD"
                // purchased_at uses the same pair of date formats as registered_since in
                // checkoutTabby.
                tabbyOrderHistory.purchased_at = ASQUtils.getDate(
                    item.created_at.toString(),
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd'T'HH:mm:ss'+00:00'"
                )
                // Only the first shipping assignment is read, for both the combined address and
                // the city. An empty shipping_assignments list makes get(0) throw, which ends the
                // whole checkout chain as a Failure.
                tabbyOrderHistory.shipping_address = TabbyShippingAddress(
                    getCombinedAddress(
                        item.extension_attributes?.shipping_assignments?.get(0)?.shipping
                    ),
                    item.extension_attributes?.shipping_assignments?.get(0)?.shipping?.address?.city
                )
                tabbyOrderHistory.status = "complete"
                // Each order line becomes one TabbyOrderItems. The quantities other than
                // qty_invoiced are converted with toInt, and qty_ordered fills two constructor
                // positions. A null items list leaves this list empty.
                val tabbyOrderItems = mutableListOf<TabbyOrderItems>()
                item.items?.let { orderList ->
                    orderList.forEach { orderItem ->
                        tabbyOrderItems.add(
                            TabbyOrderItems(
                                orderItem.qty_invoiced,
                                orderItem.qty_ordered?.toInt(),
                                orderItem.qty_ordered?.toInt(),
                                orderItem.sku,
                                orderItem.qty_refunded?.toInt(),
                                orderItem.qty_shipped?.toInt(),
                                orderItem.name,
                                orderItem.price.toString()
                            )
                        )
                    }
                }
                tabbyOrderHistory.items = tabbyOrderItems
                tabbyOrderHistories.add(tabbyOrderHistory)
            }
        }

        return tabbyOrderHistories
    }

    /**
     * Builds a one-line address: first and last name, the first street line, city and company,
     * joined by a comma and a space, then " T:" and the telephone when it is not null. With fields
     * f, l, s, c, co and telephone t it gives "f l, s, c, co T:t". It returns an empty string when
     * shipping or its address is null, and a null street list fails the !!.
     */
    private fun getCombinedAddress(shipping: Shipping?): String {
        return shipping?.let { shipping ->
            shipping.address?.let { address ->
                var result = "${address.firstname} ${address.lastname}, ${
                    address.street!!.get(
                        0
                    )
                }, ${address.city}, ${address.company}"
                if (address.telephone != null) {
                    result = "$result T:${address.telephone}"
                }
                result
            } ?: ""
        } ?: ""
    }

    /**
     * Shared handler for the retryWhen calls in this class. For each error it picks the next
     * source. On error code 401 it logs in again with the stored email and the password decrypted
     * with the stored key. On any other code it emits the error itself as the retry signal. Whatever
     * that source emits makes retryWhen resubscribe the original request, at most three times.
     */
    private fun retry(
        application: Application, errors: Observable<Throwable>,
        currentApiObservable: Observable<*>
    ): Observable<*> {
        // Counts errors for this one subscription of retry(). The first three errors each produce
        // a retry signal and the fourth is rethrown, which ends the request. A request that keeps
        // failing with non-401 errors is therefore sent four times in all before onErrorReturn
        // sees the last error.
        var retries = 0
        return errors.flatMap<Any?> { error: Throwable? ->
            if (++retries > 3) return@flatMap Observable.error<Any?>(error)
            var errorData = ASQUtils.getErrorData(application, error)
            if (ASQUtils.isInternetOn(application).not() && errorData != null) {
                errorData.errorMessage = application.resources.getString(R.string.no_internet)
            }
            // The login request is built only when a 401 sends it; a guest has no stored key.
            val request by lazy { ASQLoginRequest(
                ASQPreference.getUserEmail(application),
                AESHelper.getDecryptedPassword(
                    ASQPreference.getUserPassword(application) ?: "",
                    ASQPreference.getEncryptionKey(application) ?: ""
                )
            ) }
            // A 401 replaces the signal with the login call, so retryWhen resubscribes only after
            // login emits. If login fails, its error ends the request and onErrorReturn maps it to
            // a Failure. Any other error is emitted straight back, so the resubscription happens
            // at once with no delay.
            if (errorData?.errorCode == 401) ASQRetrofitClient.create(application)!!.login(request)
            else Observable.just(error)
        }.flatMap {
            // Only the login call yields a String here. It is stored as both the API token and the
            // user token before retryWhen resubscribes the request. Any other value leaves the
            // stored tokens unchanged.
            if (it is String) {
                ASQPreference.saveApiToken(application, it)
                ASQPreference.saveUserToken(application, it)
            }
            // The value, whether a login result or the original error, is passed on unchanged;
            // retryWhen reacts only to the fact of an emission, not to its value.
            Observable.just(it)
        }
    }
    /**
     * Sends analytics through the createAnalyticsServer client with the shared retry. The reply
     * still passes through Loading and an Analytics state like any cart request.
     */
    private fun sendDataToAnalyticServer(application: Application, analyticsRequest: ASQAnalyticsRequest): Observable<ASQCartState?>? {
        retryCount = 0
        return ASQRetrofitClient.createAnalyticsServer(application, false).sendAnalytics(analyticsRequest)
            .doOnError {}
            .retryWhen { attempt ->
                if (retryCount < 3) {
                    retryCount++
                    retry(application, attempt, ASQRetrofitClient.createAnalyticsServer(application, false).sendAnalytics(analyticsRequest))
                } else attempt.flatMap { throwable: Throwable? -> Observable.error<Any?>(throwable) }
            }
            .map { analyticsResponse -> ASQCartState.Analytics(analyticsResponse) }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                ASQCartState.Failure(errorMessage, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }

    /**
     * Sends the stored user token, wrapped in ASQCheckoutRequest, to the ajax client's ajaxLogin.
     * The token is read when this chain is built.
     */
    private fun getAjaxLogin(application: Application): Observable<ASQCartState?>? {
        retryCount = 0
        return ASQRetrofitClient.createAjaxClient(application).ajaxLogin(ASQCheckoutRequest(ASQPreference.getUserToken(application)))
            .doOnError {}
            .retryWhen { attempt ->
                if (retryCount < 3) {
                    retryCount++
                    retry(application, attempt, ASQRetrofitClient.createAjaxClient(application).ajaxLogin(ASQCheckoutRequest(ASQPreference.getUserToken(application))))
                } else attempt.flatMap { throwable: Throwable? -> Observable.error<Any?>(throwable) }
            }
            .map { response -> ASQCartState.AjaxLogin(response) }
            .cast(ASQCartState::class.java)
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error)
                ASQCartState.Failure(errorMessage, true)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQCartState.Loading)
    }

    /**
     * Uses the same pattern as the other retried requests: Loading first, then GetSystemStatus or
     * Failure. A call that keeps failing is sent up to four times through retry().
     */
    private fun getSystemStatus(application: Application): Observable<ASQCartState?>? {
        // Initialize retry count to 0.
        retryCount = 0;

        // Create the API service for the given application and call getSystemStatus().
        return ASQRetrofitClient.create(application, true)
            .getSystemStatus()
            .doOnError {  }
            .retryWhen { attempt ->
                // If the number of retries is less than 3, retry the same API call.
                if (retryCount < 3){
                    retryCount++
                    retry(application, attempt, ASQRetrofitClient.create(application, true).getSystemStatus())
                }else{
                    // Otherwise, pass the error through the attempt observable.
                    attempt.flatMap { throwable: Throwable? -> Observable.error<Any?>(throwable) }
                }
            }
            // Map the response to ASQCartState.GetSystemStatus
            .map { response -> ASQCartState.GetSystemStatus(response) }
            // Cast the resulting observable type to ASQCartState
            .cast(ASQCartState::class.java)
            // On error, map the error to ASQCartState.Failure with an error message and true flag.
            .onErrorReturn { error ->
                val errorMessage = ASQUtils.getErrorMessage(application, error);
                ASQCartState.Failure(errorMessage, true)
            }
            // Observe on the main thread and subscribe on the IO thread.
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            // Emit the loading state first.
            .startWith(ASQCartState.Loading)
    }


}
