/*
 * Moshi decodes one past order from JSON by the key in each Json annotation, and every field is
 * nullable, so a missing key leaves null.
 */
package com.telrovia.store.network.response.cart

import com.squareup.moshi.Json

import java.io.Serializable

data class OrderHistory(
    @Json(name = "amount")
    val amount: String?,
    @Json(name = "buyer")
    val buyer: BuyerX?,
    @Json(name = "items")
    val items: List<ItemX?>?,
    @Json(name = "payment_method")
    val paymentMethod: String?,
    @Json(name = "purchased_at")
    val purchasedAt: String?,
    @Json(name = "shipping_address")
    val shippingAddress: ShippingAddress?,
    @Json(name = "status")
    val status: String?
) : Serializable
