/*
 * Models the JSON body returned after adding a product to a wish list. Moshi maps each snake_case
 * key named in @Json onto a nullable property, and item_options are decoded into the ItemOption
 * class from this package.
 */
package com.telrovia.store.network.response.wish_list

import com.telrovia.store.network.response.ASQBaseResponse
import com.squareup.moshi.Json

/**
 * description and product_option are typed Any?, so Moshi accepts any JSON type there (object,
 * array, string, number) instead of failing.
 */
data class ASQAddToWishListResponse(

    @Json(name = "added_at")
    val added_at: String?,

    @Json(name = "description")
    val description: Any?,

    @Json(name = "item_options")
    val item_options: List<ItemOption>?,

    @Json(name = "product_id")
    val product_id: Int?,

    @Json(name = "product_option")
    val product_option: Any?,

    @Json(name = "qty")
    val qty: Int?,

    @Json(name = "store_id")
    val store_id: Int?,

    @Json(name = "wishlist_id")
    val wishlist_id: Int?,

    @Json(name = "wishlist_item_id")
    val wishlist_item_id: Int?

) : ASQBaseResponse()
