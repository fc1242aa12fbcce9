/*
 * Serializable checkout result nested inside PaymentData, mapped from JSON by Moshi one key per
 * property. Plain values cover ids, currency, amount, approval, status and codes, while Source,
 * Risk, Customer, Processing and Links hold nested objects. Every property is nullable and
 * defaults to null, so callers must null-check each one before use.
 */
package com.telrovia.store.network.response.payment

import com.squareup.moshi.Json

import java.io.Serializable

class CheckoutResponse(
    @Json(name = "source")
    var source: Source? = null,

    @Json(name = "currency")
    var currency: String? = null,

    @Json(name = "id")
    var id: String? = null,

    @Json(name = "action_id")
    var actionId: String? = null,

    @Json(name = "amount")
    var amount: Int? = null,

    @Json(name = "approved")
    var approved: Boolean? = null,

    @Json(name = "status")
    var status: String? = null,

    @Json(name = "auth_code")
    var auth_code: String? = null,

    @Json(name = "eci")
    var eci: String? = null,

    @Json(name = "scheme_id")
    var scheme_id: String? = null,

    @Json(name = "response_code")
    var response_code: String? = null,

    @Json(name = "response_summary")
    var response_summary: String? = null,

    @Json(name = "risk")
    var risk: Risk? = null,

    @Json(name = "customer")
    var customer: Customer? = null,

    @Json(name = "processed_on")
    var processed_on: String? = null,

    @Json(name = "reference")
    var reference: String? = null,

    @Json(name = "processing")
    var processing: Processing? = null,

    @Json(name = "_links")
    var _links: Links? = null,

    @Json(name = "http_code")
    var http_code: Int? = null
) : Serializable
