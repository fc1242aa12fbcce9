/*
 * Decodes payment_methods and totals, each null when missing, into a subclass of ASQBaseResponse.
 */
package com.telrovia.store.network.response.cart

import com.telrovia.store.network.response.ASQBaseResponse
import com.squareup.moshi.Json

class ASQShippingInfoResponse(
    @Json(name = "payment_methods") var payment_methods: List<PaymentMethod>? = null,
    @Json(name = "totals") var totals: Totals? = null)
    : ASQBaseResponse()
