/*
 * Holds a user account record decoded from JSON by Moshi, with each property bound to its
 * snake_case key through @Json, and extends ASQBaseResponse.
 */
package com.telrovia.store.network.response.user

import com.telrovia.store.model.ASQUserAddress
import com.telrovia.store.network.response.ASQBaseResponse
import com.squareup.moshi.Json

/**
 * Every property is nullable and, except custom_attributes, defaults to null, so Kotlin code
 * building this directly must still pass custom_attributes, even if only as null.
 */
data class ASQUserDataResponse(
    @Json(name = "id") var id: Int? = null,
    @Json(name = "group_id") var group_id: Int? = null,
    @Json(name = "created_at") var created_at: String? = null,
    @Json(name = "updated_at") var updated_at: String? = null,
    @Json(name = "created_in") var created_in: String? = null,
    @Json(name = "email") var email: String? = null,
    @Json(name = "firstname") var firstname: String? = null,
    @Json(name = "lastname") var lastname: String? = null,
    @Json(name = "store_id") var store_id: Int? = null,
    @Json(name = "website_id") var website_id: Int? = null,
    @Json(name = "addresses") var addresses: List<ASQUserAddress>? = null,
    @Json(name = "disable_auto_group_change") var disable_auto_group_change: Int? = null,
    @Json(name = "extension_attributes") var extension_attributes: ExtensionAttributes? = null,
    @Json(name = "custom_attributes") var custom_attributes: List<UserCustomAttribute>?
) : ASQBaseResponse()
