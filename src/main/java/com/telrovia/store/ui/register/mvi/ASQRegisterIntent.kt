/*
 * Lists what the register screens ask ASQRegisterController to do. Register and ForgotPassword
 * carry nullable requests that become network calls. The three click objects carry no data, and
 * the controller's execute has no case for them.
 */
package com.telrovia.store.ui.register.mvi

import com.telrovia.store.network.request.register.ASQForgotPasswordRequest
import com.telrovia.store.network.request.register.ASQRegisterRequest
import com.telrovia.store.ui.mvibase.MviIntent

sealed class ASQRegisterIntent : MviIntent {
    data class Register(val registerRequest: ASQRegisterRequest?) : ASQRegisterIntent()
    data class ForgotPassword(val forgotPasswordRequest: ASQForgotPasswordRequest?) : ASQRegisterIntent()
    object ClickSignIn : ASQRegisterIntent()
    object ClickBack : ASQRegisterIntent()
    object ClickTermsAndConditions : ASQRegisterIntent()
}
