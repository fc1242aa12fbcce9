/*
 * Holds one target currency code and its rate as read by Moshi. Either field is null if the JSON
 * omits it.
 */
package com.telrovia.store.network.response.currency

import com.squareup.moshi.Json
import java.io.Serializable

data class ExchangeRate(
    @Json(name = "currency_to") var currency_to: String? = null,
    @Json(name = "rate") var rate: Double? = null
) : Serializable
