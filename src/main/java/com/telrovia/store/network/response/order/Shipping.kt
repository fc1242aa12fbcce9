/*
 * Moshi maps the JSON keys address and method here; either may be null.
 */
package com.telrovia.store.network.response.order

import com.squareup.moshi.Json
import java.io.Serializable

data class Shipping(
    @Json(name = "address")
    val address: Address?,
    @Json(name = "method")
    val method: String?
) : Serializable
