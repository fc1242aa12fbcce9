/*
 * Wraps one WishlistItem under JSON key wishlistItem as an ASQBaseRequest body.
 */
package com.telrovia.store.network.request.wish_list

import com.telrovia.store.network.request.ASQBaseRequest
import com.squareup.moshi.Json

data class ASQAddToWishListRequest(
    @Json(name = "wishlistItem")
    val wishlistItem: WishlistItem?
): ASQBaseRequest()
