/*
 * Describes one configurable product option read from JSON, with its attribute id, label,
 * position, owning product and its values.
 */
package com.telrovia.store.network.response.products

import com.squareup.moshi.Json

import java.io.Serializable

/**
 * Every field is nullable, so a JSON key that is missing or null yields null here.
 */
data class ConfigurableProductOption(

    @Json( name = "attribute_id") val attribute_id: String?,
    @Json( name = "id") val id: Int?,
    @Json( name = "label") val label: String?,
    @Json( name = "position") val position: Int?,
    @Json( name = "product_id") val product_id: Int?,
    @Json( name = "values") val values: List<Value>?
) : Serializable
