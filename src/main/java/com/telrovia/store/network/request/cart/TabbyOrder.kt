/*
 * Groups a list of TabbyItem entries with a reference_id and text-typed shipping and tax amounts
 * into one Moshi JSON order model.
 */
package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json

data class TabbyOrder(
    @Json(name = "items")
    var items: List<TabbyItem> ? = null,
    @Json(name = "reference_id")
    var reference_id: String? = null,
    @Json(name = "shipping_amount")
    var shipping_amount: String? = null,
    @Json(name = "tax_amount")
    var tax_amount: String? = null
)
