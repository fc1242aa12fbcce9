/*
 * Holds one product hit decoded by Moshi from search results. Each property reads the JSON key
 * named in its @Json annotation, is nullable and defaults to null, so a key the server omits stays
 * null instead of failing the parse. Serializable lets a whole hit travel through Java
 * serialization.
 */
package com.telrovia.store.network.response.search

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * sku, price and capacity are Any?, so Moshi fills them with a String, a Double, a List or a Map
 * depending on the JSON, and callers must check the type. default_original_formatted reads the key
 * default_original_formated, so renaming the property leaves the wire key unchanged.
 */
class ASQProductSearchHit(
        @Json(name = "name")
        var name: String? = null,

        @Json(name = "url")
        var url: String? = null,

        @Json(name = "visibility_search")
        var visibility_search: Int? = null,

        @Json(name = "visibility_catalog")
        var visibility_catalog: Int? = null,

        @Json(name = "type_id")
        var type_id: String? = null,

        @Json(name = "rating_summary")
        var rating_summary: String? = null,

        @Json(name = "categories_without_path")
        var categories_without_path: List<String>? = null,

        @Json(name = "categoryIds")
        var categoryIds: List<String>? = null,

        @Json(name = "thumbnail_url")
        var thumbnail_url: String? = null,

        @Json(name = "image_url")
        var image_url: String? = null,

        @Json(name = "in_stock")
        var in_stock: Int? = null,

        @Json(name = "sku")
        var sku: Any? = null,

        @Json(name = "price")
        var price: Any? = null,

        @Json(name = "created_at")
        var created_at: String? = null,

        @Json(name = "algoliaLastUpdateAtCET")
        var algoliaLastUpdateAtCET: String? = null,

        @Json(name = "objectID")
        var objectID: String? = null,

        @Json(name = "capacity")
        var capacity: Any? = null,

        @Json(name = "gender")
        var gender: String? = null,

        @Json(name = "brand")
        var brand: String? = null,
        @Json(name = "asq_collection")
        var asq_collection: String? = null,

        @Json(name = "price_value")
        var price_value: String? = null,

        @Json(name = "default_price")
        var default_price: String? = null,

        @Json(name = "default_original_formated")
        var default_original_formatted: String? = null


) : Serializable
