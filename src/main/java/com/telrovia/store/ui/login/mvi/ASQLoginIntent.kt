/*
 * A closed set of login-screen intents that ASQLoginController.execute dispatches by type. For
 * AddToCart, that dispatch reads only the request and not cartId.
 */
package com.telrovia.store.ui.login.mvi

import com.telrovia.store.network.request.cart.ASQAddToCartRequest
import com.telrovia.store.network.request.login.ASQLoginRequest
import com.telrovia.store.ui.mvibase.MviIntent

sealed class ASQLoginIntent : MviIntent {
    data class Login(val loginRequest: ASQLoginRequest?) : ASQLoginIntent()
    data class AddToCart(val cartId: String?, val request: ASQAddToCartRequest) : ASQLoginIntent()
    data class UpdateCartApiIntent(val cartRequest: ASQAddToCartRequest) : ASQLoginIntent()

}
