/*
 * Holds the checkout reply that Moshi reads from JSON. Every field is nullable and stays null when
 * its key is absent.
 */
package com.telrovia.store.network.response.checkout

import com.squareup.moshi.Json

data class ASQCheckoutResponse(
    @Json(name = "errors") var errors: Boolean? = null,
    @Json(name = "message") var message: String? = null,
    @Json(name = "PHPSESSID") var PHPSESSID: String? = null,
)
