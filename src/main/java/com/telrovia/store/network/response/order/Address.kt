/*
 * Serializable order address that Moshi builds from snake_case JSON keys, with every field
 * nullable so a reply may omit any of them.
 */
package com.telrovia.store.network.response.order

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Keeping Serializable lets the whole address be passed through Java serialization, which
 * ExtensionAttributes also relies on; street holds the street as a list of lines rather than one
 * string.
 */
data class Address(
    @Json(name = "address_type") val address_type: String?,
    @Json(name = "city") val city: String?,
    @Json(name = "company") val company: String?,
    @Json(name = "country_id") val country_id: String?,
    @Json(name = "email") val email: String?,
    @Json(name = "entity_id") val entity_id: Int?,
    @Json(name = "firstname") val firstname: String?,
    @Json(name = "lastname") val lastname: String?,
    @Json(name = "parent_id") val parent_id: Int?,
    @Json(name = "postcode") val postcode: String?,
    @Json(name = "region") val region: String?,
    @Json(name = "region_code") val region_code: String?,
    @Json(name = "street") val street: List<String>?,
    @Json(name = "telephone") val telephone: String?
) : Serializable
