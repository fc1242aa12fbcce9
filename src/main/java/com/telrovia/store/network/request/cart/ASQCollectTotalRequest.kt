/*
 * Totals request that names a shipping carrier code, a shipping method code and an
 * ASQPaymentMethod.
 */
package com.telrovia.store.network.request.cart

import com.telrovia.store.network.request.ASQBaseRequest
import com.squareup.moshi.Json

/**
 * All three values are optional and start as null.
 */
class ASQCollectTotalRequest(
    @Json(name = "shippingCarrierCode")
    var shippingCarrierCode: String? = null,
    @Json(name = "shippingMethodCode")
    var shippingMethodCode: String? = null,
    @Json(name = "paymentMethod")
    var paymentMethod: ASQPaymentMethod? = null
) : ASQBaseRequest()
