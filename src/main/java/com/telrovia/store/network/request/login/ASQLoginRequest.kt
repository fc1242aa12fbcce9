package com.telrovia.store.network.request.login

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Login api request model class.
 */
data class ASQLoginRequest(
    @Json(name = "username") var username: String? = null,
    @Json(name = "password") var password: String? = null) : Serializable
