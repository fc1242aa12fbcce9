/*
 * Card token and checkout id fields, which PaymentMethod nests under "additional_data".
 */
package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json
import java.io.Serializable

class PaymentAdditionalData : Serializable {

    @Json(name = "card_token_id")
    var card_token_id: String? = null

    @Json(name = "checkout_id")
    var checkout_id: String? = null
}
