/*
 * Turns login-screen intents into streams of ASQLoginState for an MVI screen. execute sends each
 * intent to one Retrofit pipeline: login, which may also load the user cart and a saved guest
 * cart; add-to-cart, which creates a cart, adds an item and may then update it; or a single
 * cart-item update. Each pipeline emits Loading first, does its network work on the IO scheduler
 * and delivers states on the main thread. Each also maps an error to a failure state instead of
 * ending with an error.
 */
package com.telrovia.store.ui.login.mvi

import android.app.Application
import com.telrovia.store.R
import com.telrovia.store.network.ASQRetrofitClient
import com.telrovia.store.network.request.cart.ASQAddToCartRequest
import com.telrovia.store.network.request.login.ASQLoginRequest
import com.telrovia.store.network.response.cart.ASQCartListResponse
import com.telrovia.store.ui.mvibase.MviBaseController
import com.telrovia.store.ui.mvibase.MviIntent
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ASQLoginController : MviBaseController<ASQLoginState>() {
    /**
     * The login pipeline writes the user cart's id here and reads it one step later to build
     * GuestCartItem, so the two steps share this field. It holds 0 until then.
     */
    private var cartId: Int? = 0
    var retryCount: Int = 0
    /**
     * Wraps the intent so that flatMap can choose the pipeline by the intent's type.
     */
    override fun execute(intent: MviIntent, application: Application): Observable<ASQLoginState> {
        return Observable.just(intent).flatMap {
            when (it) {
                is ASQLoginIntent.Login -> login(application, it.loginRequest)
                is ASQLoginIntent.AddToCart -> addToCartUser(application, it.request)
                is ASQLoginIntent.UpdateCartApiIntent -> updateCartItemUser(application, it.cartRequest)
                else -> null
            }
        }
    }

    private fun addToCartUser(application: Application, cartRequest: ASQAddToCartRequest): Observable<ASQLoginState> {
        return ASQRetrofitClient.create(application, isLogged = true)
            .createCart()
            .doOnError {

            }
            .flatMap {
                // The new cart id is saved as text in preferences before the item is added.
                ASQPreference.saveCartId(application, it.toString())
                ASQRetrofitClient.create(application, isLogged = true)
                    .addToCart(cartRequest)
            }
            .flatMap {
                // A quantity above one needs a follow-up update of the added item
                if (cartRequest.cartItem?.qty ?: 0 > 1) {
                    // Copies the item id returned by the add into the request so the update goes
                    // to that item. For example, qty 3 adds the item and then sends the same
                    // request to that id. A qty of 1 or null skips the update.
                    cartRequest.cartItem?.item_id = it.item_id
                    ASQRetrofitClient.create(application, isLogged = true)
                        .updateCartItem(cartRequest.cartItem?.item_id!!, cartRequest)
                } else {
                    Observable.just(it)
                }

            }
            .map { ASQLoginState.AddToCartState }
            .cast(ASQLoginState::class.java)
            .onErrorReturn {
                // Online, the error becomes parsed error data; offline, it becomes the no-internet
                // string. Both are marked to be shown.
                if (ASQUtils.isInternetOn(context = application)) {
                    val errorData = ASQUtils.getErrorData(application, it)
                    ASQLoginState.FailureData(errorData, needToShow = true)
                } else
                    ASQLoginState.Failure(
                        application.resources.getString(R.string.no_internet),
                        true
                    )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQLoginState.Loading)
    }


    private fun updateCartItemUser(
        application: Application,
        addCartRequest: ASQAddToCartRequest?
    ): Observable<ASQLoginState> {
        // Resets the shared retry counter each time an update starts.
        retryCount = 0
        return ASQRetrofitClient.create(application, isLogged = true)
            .updateCartItem(addCartRequest?.cartItem?.item_id!!, addCartRequest)
            .doOnError {

            }
            .map { ASQLoginState.UpdateCart(it) }
            .cast(ASQLoginState::class.java)
            .onErrorReturn {
                // Errors here become a message from ASQUtils.getErrorMessage, with no internet
                // check.
                ASQLoginState.Failure(
                    ASQUtils.getErrorMessage(application, it),
                    true
                )
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .startWith(ASQLoginState.Loading)
    }

    /**
     * A null request skips the network and emits a single Failure, with no Loading before it.
     */
    private fun login(
        application: Application,
        loginRequest: ASQLoginRequest?
    ): Observable<ASQLoginState> =
        loginRequest?.let {
            ASQRetrofitClient.create(application)
                .login(it)
                .doOnError {
                }
                .flatMap { token ->
                    // With a guest cart present, store the token and fetch the user's cart
                    if (ASQPreference.getCartId(application) == null) {
                        // No guest cart id is saved, so the token passes on as a String and ends
                        // as Login(token). It is not stored in this branch.
                        Observable.just(token)
                    } else {
                        // Stored as both the API token and the user token before the logged-in
                        // cart call below.
                        ASQPreference.saveApiToken(application, token)
                        ASQPreference.saveUserToken(application, token)
                        ASQRetrofitClient.create(application, isLogged = true)
                            .getCart()
                    }
                }
                .flatMap { it ->
                    if (it is String) {
                        Observable.just(it)
                    } else {
                        // A non-String value here is the user's cart. Its id goes into cartId, and
                        // then the guest cart is loaded with the saved guest id.
                        cartId = (it as ASQCartListResponse).id
                        ASQRetrofitClient.create(application, isLogged = true)
                            .getCartGuest(ASQPreference.getCartId(application) ?: "")
                    }
                }
                .map { it ->
                    if (it is String)
                        // A String can only be the token from the no-guest-cart branch. Any other
                        // value is the guest cart, paired with the user cart id taken from cartId.
                        ASQLoginState.Login(it)
                    else
                        ASQLoginState.GuestCartItem(
                            guestCartResponse = it as ASQCartListResponse,
                            cartId = cartId
                        )
                }
                .cast(ASQLoginState::class.java)
                .onErrorReturn {
                    // Same failure mapping as add-to-cart, including needToShow = true.
                    if (ASQUtils.isInternetOn(context = application)) {
                        val errorData = ASQUtils.getErrorData(application, it)
                        ASQLoginState.FailureData(errorData, needToShow = true)
                    } else
                        ASQLoginState.Failure(
                            application.resources.getString(R.string.no_internet),
                            true
                        )
                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .startWith(ASQLoginState.Loading)
        } ?: Observable.just(ASQLoginState.Failure("", false))

}
