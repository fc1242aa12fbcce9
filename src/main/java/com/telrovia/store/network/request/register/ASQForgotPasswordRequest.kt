package com.telrovia.store.network.request.register

import com.telrovia.store.network.request.ASQBaseRequest
import com.squareup.moshi.Json

/**
 * Forgot Password api request class.
 */
data class ASQForgotPasswordRequest(@Json(name = "email") var email: String? = null,
                              @Json(name = "template") var template: String? = null) : ASQBaseRequest()
