/*
 * Holds one line of an order as decoded from JSON by Moshi, with each property bound to its
 * snake_case key through @Json. The class is plain mutable data with no behaviour; OrderParentItem
 * carries a list of these in its items field, and Serializable lets an item be written with Java
 * serialization.
 */
package com.telrovia.store.network.response.order

import com.squareup.moshi.Json

import java.io.Serializable

/**
 * Every parameter defaults to null, so OrderItem() builds an empty item and a caller can set only
 * the fields it has. Quantities are Float and prices Double, but Int fields such as
 * original_price, tax_percent and weight need whole numbers in the JSON for Moshi to read them.
 */
class OrderItem(
    @Json(name = "order_id") var order_id: Int? = null,
    @Json(name = "created_at") var created_at: String? = null,
    @Json(name = "name") var name: String? = null,
    @Json(name = "original_price") var original_price: Int? = null,
    @Json(name = "price") var price: Double? = null,
    @Json(name = "price_incl_tax") var price_incl_tax: Double? = null,
    @Json(name = "product_id") var product_id: Int? = null,
    @Json(name = "product_type") var product_type: String? = null,
    @Json(name = "qty_canceled") var qty_canceled: Int? = null,
    @Json(name = "qty_invoiced") var qty_invoiced: Int? = null,
    @Json(name = "qty_ordered") var qty_ordered: Float? = null,
    @Json(name = "qty_refunded") var qty_refunded: Float? = null,
    @Json(name = "qty_returned") var qty_returned: Float? = null,
    @Json(name = "qty_shipped") var qty_shipped: Float? = null,
    @Json(name = "quote_item_id") var quote_item_id: Int? = null,
    @Json(name = "sku") var sku: String? = null,
    @Json(name = "store_id") var store_id: Int? = null,
    @Json(name = "tax_amount") var tax_amount: Float? = null,
    @Json(name = "tax_invoiced") var tax_invoiced: Float? = null,
    @Json(name = "tax_percent") var tax_percent: Int? = null,
    @Json(name = "updated_at") var updated_at: String? = null,
    @Json(name = "weee_tax_applied") var weee_tax_applied: String? = null,
    @Json(name = "weight") var weight: Int? = null
) : Serializable
