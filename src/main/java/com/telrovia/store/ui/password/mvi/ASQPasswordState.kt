/*
 * Lists the states the password controller emits: Loading before the request, then either
 * ChangePassword with the result or Failure with its message.
 */
package com.telrovia.store.ui.password.mvi

import com.telrovia.store.ui.mvibase.MviViewState

sealed class ASQPasswordState : MviViewState {
    object Loading : ASQPasswordState()
    data class Failure(val failureResponse: String?, val needToShow: Boolean) :
        ASQPasswordState()

    data class ChangePassword(val isSuccess: Boolean) : ASQPasswordState()
}
