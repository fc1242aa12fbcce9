/*
 * Holds one chosen option of a wish-list item, tied back by product_id and wishlist_item_id; every
 * field may be null.
 */
package com.telrovia.store.network.response.wish_list

import com.squareup.moshi.Json

data class ItemOption(

    @Json(name = "code")
    val code: String?,

    @Json(name = "option_id")
    val option_id: Int?,

    @Json(name = "product_id")
    val product_id: Int?,

    @Json(name = "value")
    val value: String?,

    @Json(name = "wishlist_item_id")
    val wishlist_item_id: Int?

)
