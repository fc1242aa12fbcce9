/*
 * Holds one order line item for a Tabby payment as a Moshi-mapped data class, where each @Json
 * name sets the JSON key for its property.
 */
package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json

/**
 * Every property is nullable and defaults to null, so any subset may be filled; unit_price is a
 * string while the counts are integers.
 */
data class TabbyOrderItems
(
  @Json(name = "captured"     ) var captured     : Int?    = null,
  @Json(name = "ordered"      ) var ordered      : Int?    = null,
  @Json(name = "quantity"     ) var quantity     : Int?    = null,
  @Json(name = "reference_id" ) var reference_id : String? = null,
  @Json(name = "refunded"     ) var refunded     : Int?    = null,
  @Json(name = "shipped"      ) var shipped      : Int?    = null,
  @Json(name = "title"        ) var title        : String? = null,
  @Json(name = "unit_price"   ) var unit_price   : String? = null
)
