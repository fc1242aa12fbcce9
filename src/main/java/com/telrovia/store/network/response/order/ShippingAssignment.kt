/*
 * Wraps the nullable shipping object that Moshi reads from the JSON key shipping.
 */
package com.telrovia.store.network.response.order

import com.squareup.moshi.Json
import java.io.Serializable

data class ShippingAssignment(
    @Json(name = "shipping")
    val shipping: Shipping?
) : Serializable
