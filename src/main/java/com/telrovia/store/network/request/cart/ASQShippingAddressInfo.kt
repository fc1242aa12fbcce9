/*
 * Pairs a shipping ASQUserAddress with a billing ASQUserAddress.
 */
package com.telrovia.store.network.request.cart

import com.telrovia.store.model.ASQUserAddress
import com.squareup.moshi.Json

import java.io.Serializable

/**
 * ASQShippingInformationRequest nests this class under its addressInformation key.
 */
class ASQShippingAddressInfo(
    @Json(name = "shipping_address")
    var shipping_address: ASQUserAddress? = null,
    @Json(name = "billing_address")
    var billing_address: ASQUserAddress? = null
) : Serializable
