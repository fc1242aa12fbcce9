/*
 * Payment info body that combines a billing address with a PaymentMethod.
 */
package com.telrovia.store.network.request.cart

import com.telrovia.store.model.ASQUserAddress
import com.telrovia.store.network.request.ASQBaseRequest
import com.squareup.moshi.Json

class ASQSetPaymentInfoRequest : ASQBaseRequest() {

    /**
     * The JSON key billing_address differs from the Kotlin property name billingAddress, so JSON
     * must use the snake_case key.
     */
    @Json(name = "billing_address")
    var billingAddress: ASQUserAddress? = null

    @Json(name = "paymentMethod")
    var paymentMethod: PaymentMethod? = null

}
