/*
 * Models a whole order from JSON: totals, currency codes, status and timestamps, with its lines as
 * a list of OrderItem and its payment as a Payment. Moshi binds each property to its JSON key
 * through @Json.
 */
package com.telrovia.store.network.response.order

import com.squareup.moshi.Json

import java.io.Serializable

/**
 * Only extension_attributes and payment lack defaults, so every caller must pass them, though null
 * is allowed; the mutable fields before them default to null.
 */
class OrderParentItem(
    @Json(name = "base_currency_code") var base_currency_code: String? = null,
    @Json(name = "base_to_order_rate") var baseToOrderRate: Int? = null,
    @Json(name = "order_currency_code") var order_currency_code: String? = null,
    @Json(name = "base_total_due") var base_total_due: Double? = null,
    @Json(name = "total_item_count") var total_item_count: Int? = null,
    @Json(name = "total_qty_ordered") var total_qty_ordered: Float? = null,
    @Json(name = "items") var items: List<OrderItem>? = null,
    @Json(name = "created_at") var created_at: String? = null,
    @Json(name = "updated_at") var updated_at: String? = null,
    @Json(name = "increment_id") var increment_id: String? = null,
    @Json(name = "status") var status: String? = null,
    @Json(name = "grand_total") var grand_total: Double? = null,
    @Json(name = "extension_attributes") val extension_attributes: ExtensionAttributes?,
    @Json(name = "payment") val payment: Payment?
) : Serializable
