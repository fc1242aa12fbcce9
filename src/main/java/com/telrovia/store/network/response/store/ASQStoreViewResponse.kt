/*
 * Holds one store view record with website, group and root category ids, parsed by Moshi on top of
 * the base response fields.
 */
package com.telrovia.store.network.response.store

import com.telrovia.store.network.response.ASQBaseResponse
import com.squareup.moshi.Json

data class ASQStoreViewResponse(
    @Json(name="id") var id : Int = 0,
    @Json(name="code") var code : String? = null,
    @Json(name="name") var name : String? = null,
    @Json(name="website_id") var website_id : Int? = null,
    @Json(name="store_group_id") var store_group_id : Int? = null,
    @Json(name="root_category_id") var root_category_id : Int? = null,
    @Json(name="is_active") var is_active : Int? = null
) : ASQBaseResponse()
