/*
 * Moshi-mapped OTP response that adds a nullable data payload to ASQBaseResponse.
 */
package com.telrovia.store.network.response.otp

import com.telrovia.store.network.response.ASQBaseResponse
import com.squareup.moshi.Json

class ASQOtpResponse : ASQBaseResponse() {
    @Json(name = "data")
    var data: Data? = null
}
