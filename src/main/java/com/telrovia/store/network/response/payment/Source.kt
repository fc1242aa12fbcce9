/*
 * Serializable description of the payment source inside CheckoutResponse, with one nullable
 * property per JSON key, each defaulting to null. Only expiry_month and expiry_year are read as
 * Int; the other twelve fields are strings, so values such as bin, last4 and product_id keep any
 * leading zeros exactly as sent.
 */
package com.telrovia.store.network.response.payment

import com.squareup.moshi.Json

import java.io.Serializable

class Source(
    @Json(name = "id")
    var id: String? = null,

    @Json(name = "type")
    var type: String? = null,

    @Json(name = "expiry_month")
    var expiry_month: Int? = null,

    @Json(name = "expiry_year")
    var expiry_year: Int? = null,

    @Json(name = "scheme")
    var scheme: String? = null,

    @Json(name = "last4")
    var last4: String? = null,

    @Json(name = "fingerprint")
    var fingerprint: String? = null,

    @Json(name = "bin")
    var bin: String? = null,

    @Json(name = "card_category")
    var card_category: String? = null,

    @Json(name = "issuer_country")
    var issuer_country: String? = null,

    @Json(name = "product_id")
    var product_id: String? = null,

    @Json(name = "product_type")
    var product_type: String? = null,

    @Json(name = "avs_check")
    var avs_check: String? = null,

    @Json(name = "cvv_check")
    var cvv_check: String? = null,
) : Serializable
