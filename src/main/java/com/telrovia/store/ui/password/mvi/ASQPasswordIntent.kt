/*
 * Defines the one intent the password controller handles, which carries the request to send when
 * changing the password.
 */
package com.telrovia.store.ui.password.mvi

import com.telrovia.store.network.request.register.ASQChangePasswordRequest
import com.telrovia.store.ui.mvibase.MviIntent

sealed class ASQPasswordIntent : MviIntent {
    data class ChangePassword(val changePasswordRequest: ASQChangePasswordRequest) :
        ASQPasswordIntent()
}
