/*
 * Models one catalog product read from JSON, with each field bound by @Json to its snake_case key
 * and defaulting to null. Because of these defaults, a payload that carries only some keys still
 * yields an object. Options, product links and tier prices are kept as lists of Any, so their
 * entries are left untyped.
 */
package com.telrovia.store.network.response.products

import com.squareup.moshi.Json

import java.io.Serializable

data class ASQProductsItem(
    @Json(name = "attribute_set_id")
    val attribute_set_id: Int? = null,
    @Json(name = "created_at")
    val created_at: String? = null,
    @Json(name = "custom_attributes")
    val custom_attributes: List<CustomAttribute>? = null,
    @Json(name = "extension_attributes")
    val extension_attributes: ExtensionAttributes? = null,
    @Json(name = "id")
    val id: Int? = null,
    @Json(name = "media_gallery_entries")
    val media_gallery_entries: List<MediaGalleryEntry?>? = null,
    @Json(name = "name")
    val name: String? = null,
    @Json(name = "options")
    val options: List<Any?>? = null,
    @Json(name = "price")
    val price: Double? = null,
    @Json(name = "product_links")
    val product_links: List<Any?>? = null,
    @Json(name = "sku")
    val sku: String? = null,
    @Json(name = "status")
    val status: Int? = null,
    @Json(name = "tier_prices")
    val tier_prices: List<Any?>? = null,
    @Json(name = "type_id")
    val type_id: String? = null,
    @Json(name = "updated_at")
    val updated_at: String? = null,
    @Json(name = "visibility")
    val visibility: Int? = null,
    @Json(name = "weight")
    val weight: Double? = null,
    var childProducts: List<ASQProductsItem>? = null
):Serializable
