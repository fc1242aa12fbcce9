/*
 * Describes one cart line item as a Moshi JSON model; every property is nullable and defaults to
 * null, and unit_price is carried as text rather than a number.
 */
package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json

data class TabbyItem(
    @Json(name = "description")
    var description: String? = null,
    @Json(name = "product_url")
    var product_url: String? = null,
    @Json(name = "quantity")
    var quantity: Int? = null,
    @Json(name = "reference_id")
    var reference_id: String? = null,
    @Json(name = "title")
    var title: String? = null,
    @Json(name = "unit_price")
    var unit_price: String? = null
)
