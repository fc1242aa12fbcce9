/*
 * Moshi model for the place-order reply, adding the billing address and increment_id to
 * ASQBaseResponse; both stay null until parsed JSON fills them.
 */
package com.telrovia.store.network.response.order

import com.telrovia.store.model.ASQUserAddress
import com.telrovia.store.network.response.ASQBaseResponse
import com.squareup.moshi.Json

class ASQPlaceOrderResponse: ASQBaseResponse() {
    @Json(name = "billing_address")
    var billingAddress: ASQUserAddress? = null

    @Json(name = "increment_id")
    var increment_id: String? = null
}
