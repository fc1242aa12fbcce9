/*
 * Moshi-mapped address payload that pairs the shipping and billing addresses with the chosen
 * carrier and method codes.
 */
package com.telrovia.store.network.request.cart

import com.telrovia.store.model.ASQUserAddress
import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Java serialization of this object also needs the assigned ASQUserAddress values to be
 * Serializable.
 */
class AddressInformation(
    @Json(name = "shipping_address")
    var shipping_address: ASQUserAddress? = null,

    @Json(name = "billing_address")
    var billing_address: ASQUserAddress? = null,

    @Json(name = "shipping_carrier_code")
    var shipping_carrier_code: String? = null,

    @Json(name = "shipping_method_code")
    var shipping_method_code: String? = null
) : Serializable
