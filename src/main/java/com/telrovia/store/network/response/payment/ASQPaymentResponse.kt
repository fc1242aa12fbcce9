/*
 * Payment response that extends ASQBaseResponse with an optional PaymentData under the data key.
 */
package com.telrovia.store.network.response.payment

import com.telrovia.store.network.response.ASQBaseResponse
import com.squareup.moshi.Json

class ASQPaymentResponse(
    @Json(name = "data")
    var data: PaymentData? = null,
) : ASQBaseResponse()
