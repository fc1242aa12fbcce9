/*
 * Models a filter result as a list of ASQFilterItem, the search criteria and a total count.
 */
package com.telrovia.store.network.response.attribute

import com.squareup.moshi.Json

import java.io.Serializable

/**
 * Only items is var, so it can be replaced after parsing.
 */
data class ASQFilterResponse(
    @Json(name = "items") var items: List<ASQFilterItem>? = null,
    @Json(name = "search_criteria") val search_criteria: SearchCriteria? = null,
    @Json(name = "total_count") val total_count: Int? = null
) : Serializable
