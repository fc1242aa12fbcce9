/*
 * Decodes a richer line item with Moshi, carrying the fields of Item plus product attributes and
 * counts named captured, ordered, refunded and shipped, all nullable, so absent keys decode to
 * null.
 */
package com.telrovia.store.network.response.cart

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Implementing Serializable lets instances go through Java serialization; the count fields are
 * independent Ints, and nothing here checks them against quantity.
 */
data class ItemX(
    @Json(name = "brand")
    val brand: String?,
    @Json(name = "captured")
    val captured: Int?,
    @Json(name = "category")
    val category: String?,
    @Json(name = "color")
    val color: String?,
    @Json(name = "description")
    val description: String?,
    @Json(name = "gender")
    val gender: String?,
    @Json(name = "image_url")
    val imageUrl: String?,
    @Json(name = "ordered")
    val ordered: Int?,
    @Json(name = "product_material")
    val productMaterial: String?,
    @Json(name = "product_url")
    val productUrl: String?,
    @Json(name = "quantity")
    val quantity: Int?,
    @Json(name = "reference_id")
    val referenceId: String?,
    @Json(name = "refunded")
    val refunded: Int?,
    @Json(name = "shipped")
    val shipped: Int?,
    @Json(name = "size")
    val size: String?,
    @Json(name = "size_type")
    val sizeType: String?,
    @Json(name = "title")
    val title: String?,
    @Json(name = "unit_price")
    val unitPrice: String?
) : Serializable
