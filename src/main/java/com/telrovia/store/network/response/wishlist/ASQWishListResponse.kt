/*
 * Models a whole wish list as Moshi decodes it: owner, name, sharing settings and its entries,
 * with each key mapped by @Json to a nullable property.
 */
package com.telrovia.store.network.response.wishlist

import com.telrovia.store.network.response.ASQBaseResponse
import com.squareup.moshi.Json

/**
 * items is null, not an empty list, when the JSON value is null.
 */
data class ASQWishListResponse(

    @Json(name = "customer_id")
    val customer_id: Int?,

    @Json(name = "items")
    val items: List<Item>?,

    @Json(name = "name")
    val name: String?,

    @Json(name = "shared")
    val shared: Boolean?,

    @Json(name = "sharing_code")
    val sharing_code: String?,

    @Json(name = "updated_at")
    val updated_at: String?,

    @Json(name = "visibility")
    val visibility: Int?,

    @Json(name = "wishlist_id")
    val wishlist_id: Int?

) : ASQBaseResponse()
