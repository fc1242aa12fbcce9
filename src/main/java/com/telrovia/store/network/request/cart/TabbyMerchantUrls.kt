/*
 * Carries the cancel, failure and success URL strings as a Moshi JSON model whose properties all
 * default to null.
 */
package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json

data class TabbyMerchantUrls(
    @Json(name = "cancel")
    var cancel: String? = null,
    @Json(name = "failure")
    var failure: String? = null,
    @Json(name = "success")
    var success: String? = null
)
