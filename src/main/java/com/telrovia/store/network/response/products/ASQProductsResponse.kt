/*
 * Wraps a page of product search results: the items, the search criteria and the total count.
 */
package com.telrovia.store.network.response.products

import com.telrovia.store.network.response.ASQBaseResponse
import com.squareup.moshi.Json

/**
 * Both the items list and its entries may be null, so filter nulls before use.
 */
data class ASQProductsResponse(
    @Json(name = "items")
    val items: List<ASQProductsItem?>? = null,
    @Json(name = "search_criteria")
    val search_criteria: SearchCriteria? = null,
    @Json(name = "total_count")
    val total_count: Int? = null
): ASQBaseResponse()
