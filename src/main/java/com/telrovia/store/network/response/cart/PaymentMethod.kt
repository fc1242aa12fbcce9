package com.telrovia.store.network.response.cart

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * A payment method the cart offers, e.g. code "cashondelivery".
 */
data class PaymentMethod(
    @Json(name = "code")
    val code: String?
) : Serializable
