/*
 * Models one past order as Moshi JSON, nesting a TabbyBuyer, a TabbyShippingAddress and a
 * TabbyOrderItems list beside string fields for amount, status, payment_method and purchased_at,
 * all defaulting to null.
 */
package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json

data class TabbyOrderHistory(
    @Json(name = "amount")
    var amount: String? = null,
    @Json(name = "buyer")
    var buyer: TabbyBuyer? = null,
    @Json(name = "items")
    var items: List<TabbyOrderItems>? = null,
    @Json(name = "payment_method")
    var payment_method: String? = null,
    @Json(name = "purchased_at")
    var purchased_at: String? = null,
    @Json(name = "shipping_address")
    var shipping_address: TabbyShippingAddress? = null,
    @Json(name = "status")
    var status: String? = null
)
