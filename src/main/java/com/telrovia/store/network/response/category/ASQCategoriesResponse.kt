/*
 * Models a category tree. Each node carries its id, level, position and product count, and
 * children_data nests more nodes of this same type, so one response can describe any depth.
 */
package com.telrovia.store.network.response.category

import com.telrovia.store.network.response.ASQBaseResponse
import com.squareup.moshi.Json

data class ASQCategoriesResponse(
    @Json(name = "children_data")
    val children_data: List<ASQCategoriesResponse>,
    @Json(name = "id")
    val id: Int?,
    @Json(name = "is_active")
    val is_active: Boolean?,
    @Json(name = "level")
    val level: Int?,
    @Json(name = "name")
    val name: String?,
    @Json(name = "parent_id")
    val parent_id: Int?,
    @Json(name = "position")
    val position: Int?,
    @Json(name = "product_count")
    val product_count: Int?
): ASQBaseResponse()
