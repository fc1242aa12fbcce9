/*
 * Describes a Tabby payment as a Moshi-mapped data class nesting buyer, buyer history, order,
 * order history and shipping address objects under their JSON keys.
 */
package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json

/**
 * Every field defaults to null; amount is a Double kept apart from the currency string, and
 * order_history holds a list.
 */
data class TabbyPayment
(
  @Json(name = "amount"           ) var amount           : Double?                = null,
  @Json(name = "buyer"            ) var buyer            : TabbyBuyer?            = null,
  @Json(name = "buyer_history"    ) var buyer_history    : TabbyBuyerHistory?     = null,
  @Json(name = "currency"         ) var currency         : String?                = null,
  @Json(name = "description"      ) var description      : String?                = null,
  @Json(name = "order"            ) var order            : TabbyOrder?            = null,
  @Json(name = "order_history"    ) var order_history    : List<TabbyOrderHistory>? = null,
  @Json(name = "shipping_address" ) var shipping_address : TabbyShippingAddress? = null
)
