/*
 * Tabby buyer history: an integer loyalty level and wishlist count, plus registered_since kept as
 * a raw string.
 */
package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json

data class TabbyBuyerHistory(
    @Json(name = "loyalty_level") var loyalty_level: Int? = null,
    @Json(name = "registered_since") var registered_since: String? = null,
    @Json(name = "wishlist_count") var wishlist_count: Int? = null
)
