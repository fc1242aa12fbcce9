/*
 * Holds one category record as Moshi maps it from JSON, with every field nullable and mutable. It
 * is Serializable, so it can be passed between components.
 */
package com.telrovia.store.model

import com.squareup.moshi.Json
import java.io.Serializable

data class ASQCategoryItem(
    @Json(name = "id")
    var id: Int? = null,
    @Json(name = "parent_id")
    var parent_id: Int? = null,
    @Json(name = "name")
    var name: String? = null,
    @Json(name = "is_active")
    var is_active: Boolean? = null,
    @Json(name = "position")
    var position: Int? = null,
    @Json(name = "level")
    var level: Int? = null,
    @Json(name = "children")
    var children: String? = null,
    @Json(name = "created_at")
    var created_at: String? = null,
    @Json(name = "updated_at")
    var updated_at: String? = null,
    @Json(name = "path")
    var path: String? = null,
    @Json(name = "include_in_menu")
    var include_in_menu: Boolean? = null,
    @Json(name = "extension_attributes")
    var extension_attributes: ExtensionAttributes? = null,
    @Json(name = "custom_attributes")
    var custom_attributes: List<CategoryCustomAttribute>? = null
) : Serializable
