/*
 * Decodes an order with Moshi, whose items list holds Item entries and whose money amounts arrive
 * as nullable Strings, not numbers.
 */
package com.telrovia.store.network.response.cart

import com.squareup.moshi.Json
import java.io.Serializable

data class Order(
    @Json(name = "discount_amount")
    val discountAmount: String?,
    @Json(name = "items")
    val items: List<Item>?,
    @Json(name = "reference_id")
    val referenceId: String?,
    @Json(name = "shipping_amount")
    val shippingAmount: String?,
    @Json(name = "tax_amount")
    val taxAmount: String?,
    @Json(name = "updated_at")
    val updatedAt: String?
) : Serializable
