/*
 * Decodes one cart line item with Moshi, mapping snake_case keys to properties through @Json;
 * every field is nullable, so a missing key becomes null.
 */
package com.telrovia.store.network.response.cart

import com.squareup.moshi.Json
import java.io.Serializable

data class Item(
    @Json(name = "description")
    val description: String?,
    @Json(name = "image_url")
    val imageUrl: String?,
    @Json(name = "product_url")
    val productUrl: String?,
    @Json(name = "quantity")
    val quantity: Int?,
    @Json(name = "reference_id")
    val referenceId: String?,
    @Json(name = "title")
    val title: String?,
    @Json(name = "unit_price")
    val unitPrice: String?
) : Serializable
