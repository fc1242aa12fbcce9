/*
 * Moshi-mapped model of one wishlist item option: its code and value plus its option, product and
 * wishlist item ids, each of which may be null.
 */
package com.telrovia.store.network.response.wishlist

import com.squareup.moshi.Json

import java.io.Serializable

data class ItemOption(
    @Json(name = "code") val code: String?,
    @Json(name = "option_id") val option_id: Int?,
    @Json(name = "product_id") val product_id: Int?,
    @Json(name = "value") val value: String?,
    @Json(name = "wishlist_item_id") val wishlist_item_id: Int?
): Serializable
