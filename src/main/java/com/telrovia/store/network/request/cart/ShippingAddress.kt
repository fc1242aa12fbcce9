package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * The address used to estimate shipping methods; only these three keys are sent.
 */
class ShippingAddress : Serializable {

    @Json(name = "city")
    var city: String? = null

    @Json(name = "country_id")
    var country_id: String? = null

    @Json(name = "postcode")
    var postcode: String? = null
}
