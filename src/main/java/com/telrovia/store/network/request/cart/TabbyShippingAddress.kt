/*
 * Carries the address text and city of a shipment as nullable, Moshi-mapped JSON fields.
 */
package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json

data class TabbyShippingAddress
(
  @Json(name = "address" ) var address : String? = null,
  @Json(name = "city"    ) var city    : String? = null
)
