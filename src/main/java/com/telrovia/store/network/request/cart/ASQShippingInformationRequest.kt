/*
 * Shipping information body in which the two addresses nest under addressInformation as an
 * ASQShippingAddressInfo.
 */
package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json

import java.io.Serializable

class ASQShippingInformationRequest(
    @Json(name = "addressInformation")
    var addressInformation: ASQShippingAddressInfo? = null,

    @Json(name = "shipping_carrier_code")
    var shipping_carrier_code: String? = null,
    @Json(name = "shipping_method_code")
    var shipping_method_code: String? = null
) : Serializable
