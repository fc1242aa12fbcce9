/*
 * Moshi model for a list of rating definitions, holding the Item entries together with the search
 * criteria and total count sent back.
 */
package com.telrovia.store.network.response.reviews

import com.telrovia.store.network.response.ASQBaseResponse
import com.telrovia.store.network.response.products.SearchCriteria
import com.squareup.moshi.Json

class ASQProductRatingItemsResponse(
    @Json(name = "items") var items: List<Item>? = null,
    @Json(name = "search_criteria") var search_criteria: SearchCriteria? = null,
    @Json(name = "total_count") var total_count: Int? = null
) : ASQBaseResponse()
