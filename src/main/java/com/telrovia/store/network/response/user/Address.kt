/*
 * Holds one customer address as Moshi decodes it, each @Json name pointing a property at its JSON
 * key, with a nested Region for the region detail. Being Serializable, it can go through Java
 * serialization together with that Region, which is Serializable too.
 */
package com.telrovia.store.network.response.user

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Every field has a default, so a key the JSON leaves out stays null, while the two default flags
 * read false rather than null; region and region_id are separate fields, and nothing here keeps
 * them in step.
 */
data class Address(
    @Json(name = "id")
    var id: Int? = null,
    @Json(name = "customer_id")
    var customer_id: Int? = null,
    @Json(name = "region")
    var region: Region? = null,
    @Json(name = "region_id")
    var region_id: Int? = null,
    @Json(name = "country_id")
    var country_id: String? = null,
    @Json(name = "street")
    var street: List<String>? = null,
    @Json(name = "company")
    var company: String? = null,
    @Json(name = "telephone")
    var telephone: String? = null,
    @Json(name = "fax")
    var fax: String? = null,
    @Json(name = "postcode")
    var postcode: String? = null,
    @Json(name = "city")
    var city: String? = null,
    @Json(name = "firstname")
    var firstname: String? = null,
    @Json(name = "lastname")
    var lastname: String? = null,
    @Json(name = "middlename")
    var middlename: String? = null,
    @Json(name = "prefix")
    var prefix: String? = null,
    @Json(name = "suffix")
    var suffix: String? = null,
    @Json(name = "vat_id")
    var vat_id: String? = null,
    @Json(name = "default_shipping")
    var default_shipping: Boolean = false,
    @Json(name = "default_billing")
    var default_billing: Boolean = false
):Serializable
