/*
 * Holds the currency codes and conversion rates that Moshi reads from a cart response, with each
 * property named after its snake_case JSON key.
 */
package com.telrovia.store.network.response.cart

import com.squareup.moshi.Json

import java.io.Serializable

/**
 * Every property is nullable and defaults to null, so the class can be built with no arguments and
 * any of these values can be absent.
 */
data class Currency(

    @Json(name = "global_currency_code")
    var global_currency_code: String? = null,

    @Json(name = "base_currency_code")
    var base_currency_code: String? = null,

    @Json(name = "store_currency_code")
    var store_currency_code: String? = null,

    @Json(name = "quote_currency_code")
    var quote_currency_code: String? = null,

    @Json(name = "store_to_base_rate")
    var store_to_base_rate: Double? = null,

    @Json(name = "store_to_quote_rate")
    var store_to_quote_rate: Double? = null,

    @Json(name = "base_to_global_rate")
    var base_to_global_rate: Double? = null,

    @Json(name = "base_to_quote_rate")
    var base_to_quote_rate: Double? = null

): Serializable
