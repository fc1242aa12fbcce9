/*
 * Payment payload of ASQPaymentResponse: a Boolean payment status, an Int payment id and the
 * nested CheckoutResponse, all nullable.
 */
package com.telrovia.store.network.response.payment

import com.squareup.moshi.Json

import java.io.Serializable

class PaymentData(
    @Json(name = "paymentStatus")
    var paymentStatus: Boolean? = null,

    @Json(name = "paymentId")
    var paymentId: Int? = null,

    @Json(name = "checkoutResponse")
    var checkoutResponse: CheckoutResponse? = null,
) : Serializable
