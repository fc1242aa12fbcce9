/*
 * Holds the account record returned by registration, which Moshi maps from snake_case JSON keys
 * through the @Json names; each property is nullable with a null default, so an absent key leaves
 * it null.
 */
package com.telrovia.store.network.response.register

import com.telrovia.store.network.response.ASQBaseResponse
import com.telrovia.store.network.response.user.Address
import com.squareup.moshi.Json

/**
 * Extends ASQBaseResponse; only createdAt is renamed to camelCase, while the other properties keep
 * the JSON spelling.
 */
data class ASQRegisterResponse(
    @Json(name = "id") var id: Int? = null,
    @Json(name = "group_id") var group_id: Int? = null,
    @Json(name = "created_at") var createdAt: String? = null,
    @Json(name = "updated_at") var updated_at: String? = null,
    @Json(name = "created_in") var created_in: String? = null,
    @Json(name = "email") var email: String? = null,
    @Json(name = "firstname") var firstname: String? = null,
    @Json(name = "lastname") var lastname: String? = null,
    @Json(name = "store_id") var store_id: Int? = null,
    @Json(name = "website_id") var website_id: Int? = null,
    @Json(name = "addresses") var addresses: List<Address>? = null,
    @Json(name = "disable_auto_group_change") var disable_auto_group_change: Int? = null,
    @Json(name = "extension_attributes") var extension_attributes: ExtensionAttributes? = null
) : ASQBaseResponse()
