/*
 * Serializable OTP payload whose otp string stays null unless the JSON sets it.
 */
package com.telrovia.store.network.response.otp

import com.squareup.moshi.Json

import java.io.Serializable

class Data : Serializable {
    @Json(name = "otp")
    var otp: String? = null
}
