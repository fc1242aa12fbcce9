package com.telrovia.store.network.request.register

import com.telrovia.store.model.ASQUserData
import com.telrovia.store.network.request.ASQBaseRequest
import com.squareup.moshi.Json

/**
 * Register api request model class.
 */
data class ASQRegisterRequest(@Json(name = "customer") var customer: ASQUserData? = null,
                              @Json(name = "password") var password: String? = null,
                              @Json(name = "redirectUrl") var redirectUrl: String? = null) : ASQBaseRequest()
