/*
 * A closed set of view states: loading, two failure shapes (a nullable message or nullable error
 * data, each with a needToShow flag), a register response, and a forgot-password success flag.
 */
package com.telrovia.store.ui.register.mvi

import com.telrovia.store.model.ASQErrorData
import com.telrovia.store.network.response.register.ASQRegisterResponse
import com.telrovia.store.ui.mvibase.MviViewState

sealed class ASQRegisterState : MviViewState {

    object Loading : ASQRegisterState()
    data class Failure(val failureResponse: String?, val needToShow: Boolean) : ASQRegisterState()
    data class FailureData(
        val failureResponse: ASQErrorData?,
        val needToShow: Boolean
    ) : ASQRegisterState()

    data class Register(val registerResponse: ASQRegisterResponse) : ASQRegisterState()
    data class ForgotPassword(val isSuccess: Boolean) : ASQRegisterState()
}
