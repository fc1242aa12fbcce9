package com.telrovia.store.network.request.otp

import com.telrovia.store.network.request.ASQBaseRequest
import com.squareup.moshi.Json

/**
 * One body for both OTP calls: generating sends userId and mobile, validating adds otp.
 */
class ASQOtpRequest : ASQBaseRequest() {

    @Json(name = "userId")
    var userId: Int? = null

    @Json(name = "mobile")
    var mobile: String? = null

    @Json(name = "otp")
    var otp: String? = null
}
