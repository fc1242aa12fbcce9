/*
 * Describes one selectable region with read-only string fields, id included, each null when its
 * key is absent.
 */
package com.telrovia.store.network.response.user

import com.squareup.moshi.Json
import java.io.Serializable

data class AvailableRegion(
    @Json(name = "code")
    val code: String? = null,
    @Json(name = "id")
    val id: String? = null,
    @Json(name = "name")
    val name: String? = null,
):Serializable
