package com.telrovia.store.network.request.register

import com.telrovia.store.network.request.ASQBaseRequest
import com.squareup.moshi.Json

/**
 * Change Password api request class.
 */
data class ASQChangePasswordRequest(@Json(name = "currentPassword") var currentPassword: String? = null,
                              @Json(name = "newPassword") var newPassword: String? = null) : ASQBaseRequest()
