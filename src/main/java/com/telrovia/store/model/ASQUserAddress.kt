/*
 * Holds one customer address as Moshi reads it from JSON, with each property bound to the key
 * named in its @Json annotation, and implements Serializable so an instance can be stored or
 * passed through Java serialization.
 */
package com.telrovia.store.model

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Every property is a nullable var that defaults to null, so a missing JSON key leaves it null.
 * Both "countryId" and "country_id" are kept as separate fields. Typing region as Any? lets it
 * hold whatever JSON shape arrives, such as a string or an object.
 */
data class ASQUserAddress (
     @Json(name = "id") var id: Int? = null,
     @Json(name = "customer_id") var customer_id: Int? = null,
     @Json(name = "region") var region: Any? = null,
     @Json(name = "region_code") var region_code: String? = null,
     @Json(name = "region_id") var region_id: Int? = null,
     @Json(name = "countryId") var countryId: String? = null,
     @Json(name = "country_id") var country_id: String? = null,
     @Json(name = "street") var street: List<String>? = null,
     @Json(name = "company") var company: String? = null,
     @Json(name = "telephone") var telephone: String? = null,
     @Json(name = "fax") var fax: String? = null,
     @Json(name = "postcode") var postcode: String? = null,
     @Json(name = "city") var city: String? = null,
     @Json(name = "firstname") var firstname: String? = null,
     @Json(name = "lastname") var lastname: String? = null,
     @Json(name = "middlename") var middlename: String? = null,
     @Json(name = "prefix") var prefix: String? = null,
     @Json(name = "suffix") var suffix: String? = null,
     @Json(name = "vat_id") var vat_id: String? = null,
     @Json(name = "default_shipping") var default_shipping: Boolean? = null,
     @Json(name = "default_billing") var default_billing: Boolean? = null,
     @Json(name = "email") var email: String? = null

) : Serializable
