/*
 * Payment completion body that pairs a payment id with a user id.
 */
package com.telrovia.store.network.request.cart

import com.telrovia.store.network.request.ASQBaseRequest
import com.squareup.moshi.Json

/**
 * Both ids may be null, but each must be passed to the constructor.
 */
data class ASQCompletePaymentRequest(
    @Json(name = "paymentId")val paymentId: Int?,
    @Json(name = "userId")
    val userId: Int?
) : ASQBaseRequest()
