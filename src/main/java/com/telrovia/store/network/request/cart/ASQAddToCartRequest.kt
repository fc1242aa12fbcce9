/*
 * Request body that wraps one ASQCartItem under the JSON key cartItem.
 */
package com.telrovia.store.network.request.cart

import com.telrovia.store.model.ASQCartItem
import com.squareup.moshi.Json

data class ASQAddToCartRequest(
    @Json(name = "cartItem")
    var cartItem: ASQCartItem? = null
)
