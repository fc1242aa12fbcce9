package com.telrovia.store.network.response.cart

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * The address of a past order in Tabby's order history: one line of text and the city.
 */
data class ShippingAddress(
    @Json(name = "address")
    val address: String?,
    @Json(name = "city")
    val city: String?
) : Serializable
