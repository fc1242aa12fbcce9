/*
 * Moshi-mapped payment selection made of a method string, a nested PaymentAdditionalData and a
 * po_number.
 */
package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json
import java.io.Serializable

class PaymentMethod : Serializable {

    @Json(name = "method")
    var method: String? = null

    @Json(name = "additional_data")
    var additional_data: PaymentAdditionalData? = null

    @Json(name = "po_number")
    var po_number: String? = null
}
