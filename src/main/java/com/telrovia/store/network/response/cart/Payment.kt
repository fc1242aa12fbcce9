package com.telrovia.store.network.response.cart

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * The payment Tabby echoes back with a checkout session.
 */
data class Payment(
    @Json(name = "id")
    val id: String?,
    @Json(name = "status")
    val status: String?,
    @Json(name = "amount")
    val amount: String?,
    @Json(name = "currency")
    val currency: String?,
    @Json(name = "description")
    val description: String?,
    @Json(name = "buyer")
    val buyer: Buyer?,
    @Json(name = "order")
    val order: Order?,
    @Json(name = "order_history")
    val orderHistory: List<OrderHistory>?,
    @Json(name = "shipping_address")
    val shippingAddress: ShippingAddress?
) : Serializable
