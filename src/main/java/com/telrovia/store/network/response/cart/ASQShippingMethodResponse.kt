/*
 * Holds one shipping option that Moshi decodes from snake_case JSON keys: carrier and method codes
 * and titles, amounts with and without tax, availability and an error message.
 */
package com.telrovia.store.network.response.cart

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * This is a plain class, not a data class, so equals compares identity. Every property is a
 * nullable var with a null default, so the class can be built with no arguments.
 */
class ASQShippingMethodResponse(
    @Json(name = "carrier_code")
    var carrier_code: String? = null,

    @Json(name = "method_code")
    var method_code: String? = null,

    @Json(name = "carrier_title")
    var carrier_title: String? = null,

    @Json(name = "method_title")
    var method_title: String? = null,

    @Json(name = "amount")
    var amount: Double? = null,

    @Json(name = "base_amount")
    var base_amount: Double? = null,

    @Json(name = "available")
    var available: Boolean? = null,

    @Json(name = "error_message")
    var error_message: String? = null,

    @Json(name = "price_excl_tax")
    var price_excl_tax: Double? = null,

    @Json(name = "price_incl_tax")
    var price_incl_tax: Double? = null
) : Serializable
