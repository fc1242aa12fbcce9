/*
 * Moshi model for a single review record, with its rating votes and the reviewed product nested
 * inside. Each JSON key maps onto a nullable property that defaults to null, so a key missing from
 * the payload leaves that property null instead of failing the parse.
 */
package com.telrovia.store.network.response.reviews

import com.telrovia.store.network.response.ASQBaseResponse
import com.telrovia.store.network.response.products.ASQProductsItem
import com.squareup.moshi.Json

/**
 * Extending ASQBaseResponse lets this be used wherever that base type is expected. Only status_id
 * is renamed, to statusId; the other properties keep their JSON spelling.
 */
class ASQMyReviewResponse (
    @Json(name = "review_id") var review_id: Int? = null,
    @Json(name = "created_at") var created_at: String? = null,
    @Json(name = "entity_id") var entity_id: Int? = null,
    @Json(name = "entity_pk_value") var entity_pk_value: Int? = null,
    @Json(name = "review_created_at") var review_created_at: String? = null,
    @Json(name = "status_id") var statusId: Int? = null,
    @Json(name = "detail_id") var detail_id: Int? = null,
    @Json(name = "title") var title : String? = null,
    @Json(name = "detail") var detail : String? = null,
    @Json(name = "nickname") var nickname : String? = null,
    @Json(name = "customer_id") var customer_id: Int? = null,
    @Json(name = "votes") var votes: List<ASQMyReviewVote>? = null,
    @Json(name = "product") var product: ASQProductsItem? = null
): ASQBaseResponse()
