/*
 * Holds a wishlist entry's product id, quantity and store id, all nullable, under snake_case keys.
 */
package com.telrovia.store.network.request.wish_list

import com.squareup.moshi.Json

data class WishlistItem(
    @Json(name = "product_id")
    val product_id: Int?,

    @Json(name = "qty")
    val qty: Int?,

    @Json(name = "store_id")
    val store_id:Int?
)
