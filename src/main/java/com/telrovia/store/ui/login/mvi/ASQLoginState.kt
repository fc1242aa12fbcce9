/*
 * Sealed set of view states a login screen can render: loading, two failure shapes, token results,
 * guest-cart data, a cart update and an add-to-cart signal.
 */
package com.telrovia.store.ui.login.mvi

import com.telrovia.store.model.ASQCartItem
import com.telrovia.store.model.ASQErrorData
import com.telrovia.store.network.response.cart.ASQCartListResponse
import com.telrovia.store.ui.mvibase.MviViewState

sealed class ASQLoginState : MviViewState {

    object Loading : ASQLoginState()

    /**
     * FailureData holds structured error data and Failure below holds a raw string; both carry
     * needToShow to flag whether the error should be displayed.
     */
    data class FailureData(val errorData : ASQErrorData?, val needToShow: Boolean) : ASQLoginState()

    data class Failure(val failureResponse: String?, val needToShow: Boolean) : ASQLoginState()

    data class Login(val token : String) : ASQLoginState()

    data class SaveToken(val token : String) : ASQLoginState()

    data class GuestCartItem(val guestCartResponse : ASQCartListResponse, val cartId : Int?) : ASQLoginState()

    data class UpdateCart(val cartData : ASQCartItem?) : ASQLoginState()

    object AddToCartState : ASQLoginState()

}
