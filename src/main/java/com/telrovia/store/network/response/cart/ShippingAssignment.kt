/*
 * Mirrors the JSON shape shipping.address, so the address sits two levels deep.
 */
package com.telrovia.store.network.response.cart

import com.telrovia.store.model.ASQUserAddress
import com.squareup.moshi.Json
import java.io.Serializable

/**
 * The cart's shipping address (with its country_id).
 */
data class ShippingAssignment(
    @Json(name = "shipping")
    val shipping: Shipping?
) : Serializable {

    /**
     * Only a wrapper level; the address fields are in ASQUserAddress.
     */
    data class Shipping(
        @Json(name = "address")
        val address: ASQUserAddress?
    ) : Serializable
}
