/*
 * Shipping method request that wraps one ShippingAddress under the key address.
 */
package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json

import java.io.Serializable

class ASQShippingMethodRequest(
    @Json(name = "address")
    var address: ShippingAddress? = null
) : Serializable
