/*
 * Gathers a product's extra JSON data, each part nullable and mapped by Moshi from its snake_case
 * key: category links, linked product ids, configurable options, website ids, several image URLs
 * and a rating summary.
 */
package com.telrovia.store.network.response.products

import com.squareup.moshi.Json

import java.io.Serializable

/**
 * CategoryLink, ConfigurableProductOption and ASQRatingSummary are all Serializable, like this
 * class.
 */
data class ExtensionAttributes(
    @Json( name = "category_links") val category_links: List<CategoryLink>?,
    @Json( name = "configurable_product_links") val configurable_product_links: List<Int>?,
    @Json( name = "configurable_product_options") val configurable_product_options: List<ConfigurableProductOption>?,
    @Json( name = "website_ids") val website_ids: List<Int>?,
    @Json( name = "thumbnail_url") val thumbnail_url: String?,
    @Json( name = "image_url") val image_url: String?,
    @Json( name = "small_image_url") val small_image_url: String?,
    @Json( name = "swatch_image_url") val swatch_image_url: String?,
    @Json( name = "media_url") val media_url: String?,
    @Json( name = "rating_summary") val rating_summary: ASQRatingSummary?


) : Serializable
