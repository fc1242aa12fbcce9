/*
 * Holds one wish-list entry together with its embedded ASQProductsItem; Moshi fills each property
 * from the key named in its @Json annotation.
 */
package com.telrovia.store.network.response.wishlist

import com.telrovia.store.network.response.products.ASQProductsItem
import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Implements java.io.Serializable so an entry can be serialized as a whole; that succeeds only if
 * product, the option objects and whatever product_option holds are serializable too.
 */
data class Item(

    @Json(name = "added_at")
    val added_at: String?,

    @Json(name = "description")
    val description: String?,

    @Json(name = "item_options")
    val item_options: List<ItemOption>?,

    @Json(name = "product")
    val product: ASQProductsItem?,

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

) : Serializable
