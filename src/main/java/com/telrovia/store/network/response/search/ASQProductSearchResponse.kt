/*
 * Models one page of a product search reply decoded by Moshi: the list of ASQProductSearchHit plus
 * hit counts and paging numbers, all nullable so absent keys stay null.
 */
package com.telrovia.store.network.response.search

import com.telrovia.store.network.response.ASQBaseResponse
import com.squareup.moshi.Json

/**
 * Extends ASQBaseResponse, so the base's fields decode alongside these; page, nbPages and
 * hitsPerPage place this batch within the full result.
 */
class ASQProductSearchResponse(
        @Json(name = "hits")
        var hits: List<ASQProductSearchHit>? = null,

        @Json(name = "nbHits")
        var nbHits: Int? = null,

        @Json(name = "page")
        var page: Int? = null,

        @Json(name = "nbPages")
        var nbPages: Int? = null,

        @Json(name = "hitsPerPage")
        var hitsPerPage: Int? = null,

        @Json(name = "exhaustiveNbHits")
        var exhaustiveNbHits: Boolean? = null,

        @Json(name = "query")
        var query: String? = null,

        @Json(name = "params")
        var params: String? = null,

        @Json(name = "processingTimeMS")
        var processingTimeMS: Int? = null
) : ASQBaseResponse()
