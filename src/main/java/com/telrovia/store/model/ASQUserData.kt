/*
 * Holds a customer record decoded by Moshi, each property bound to the JSON key named in its @Json
 * annotation.
 */
package com.telrovia.store.model

import com.telrovia.store.network.response.user.UserCustomAttribute
import com.squareup.moshi.Json
import java.io.Serializable

/**
 * All properties are nullable, so absent keys never fail decoding; website_id alone defaults to 0,
 * not null. extension_attributes uses the network package's ExtensionAttributes, not this
 * package's.
 */
data class ASQUserData (

    @Json(name = "id")
    var id : Int? = null,
    @Json(name = "created_at")
    var created_at : String? = null,
    @Json(name = "updated_at")
    var updated_at : String? = null,

    @Json(name = "email")
    var email : String? = null,
    @Json(name = "firstname")
    var firstname : String? = null,

    @Json(name = "lastname")
    var lastname : String? = null,

    @Json(name = "website_id")
    var website_id : Int? = 0,

    @Json(name = "group_id")
    var group_id: Int? = null,

    @Json(name = "store_id")
    var store_id : Int? = null,


    @Json(name = "addresses")
    var addresses : List<ASQUserAddress>?=null,

    @Json(name = "custom_attributes")
    var custom_attributes : List<UserCustomAttribute>?=null,

    @Json(name = "extension_attributes")
    var extension_attributes : com.telrovia.store.network.response.user.ExtensionAttributes?=null,


) : Serializable
