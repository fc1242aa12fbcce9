/*
 * Shipping info body that wraps an AddressInformation under addressInformation and extends
 * ASQBaseRequest.
 */
package com.telrovia.store.network.request.cart

import com.telrovia.store.network.request.ASQBaseRequest
import com.squareup.moshi.Json

class ASQShippingInfoRequest(
    @Json(name = "addressInformation")
    var addressInformation: AddressInformation? = null
) : ASQBaseRequest()
