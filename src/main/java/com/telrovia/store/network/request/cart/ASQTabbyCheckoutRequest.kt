/*
 * Moshi-mapped request body for a Tabby checkout that groups merchant URLs, payment, language and
 * merchant code.
 */
package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json

/**
 * Every property defaults to null, so a request can be built empty and filled in step by step.
 */
data class ASQTabbyCheckoutRequest(
    @Json(name = "merchant_urls")
    var merchant_urls: TabbyMerchantUrls? = null,

    @Json(name = "payment")
    var payment: TabbyPayment? = null,

    @Json(name = "lang")
    var lang: String? = null,

    @Json(name = "merchant_code")
    var merchant_code: String? = null
)
