/*
 * Holds search criteria from a product response; filter group elements are left untyped.
 */
package com.telrovia.store.network.response.products

import com.squareup.moshi.Json
import java.io.Serializable

data class SearchCriteria(
    @Json(name = "filter_groups")
    val filter_groups: List<Any?>?,
    @Json(name = "page_size")
    val page_size: Int?
) : Serializable
