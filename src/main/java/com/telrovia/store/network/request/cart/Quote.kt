/*
 * Moshi-mapped quote reference made of an id string plus an optional nested CartCustomer.
 */
package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json
import java.io.Serializable

class Quote(
    @Json(name = "id")
    var id: String? = null,

    @Json(name = "customer")
    var customer: CartCustomer? = null
) : Serializable
