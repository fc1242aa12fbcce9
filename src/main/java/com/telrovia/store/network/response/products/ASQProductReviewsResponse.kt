/*
 * Holds one product review as decoded from JSON by Moshi, each @Json annotation binding a
 * snake_case key to a property of the same name.
 */
package com.telrovia.store.network.response.products

import com.squareup.moshi.Json

import java.io.Serializable

/**
 * Every property is nullable, and so is each entry in votes, so callers must check for null before
 * use; Serializable lets a review be passed as a serialized object.
 */
data class ASQProductReviewsResponse(
    @Json(name = "customer_id")
    val customer_id: Int?,
    @Json(name = "detail")
    val detail: String?,
    @Json(name = "entity_pk_value")
    val entity_pk_value: Int?,
    @Json(name = "nickname")
    val nickname: String?,
    @Json(name = "review_created_at")
    val review_created_at: String?,
    @Json(name = "review_id")
    val review_id: Int?,
    @Json(name = "status_id")
    val status_id: Int?,
    @Json(name = "title")
    val title: String?,
    @Json(name = "votes")
    val votes: List<Vote?>?
):Serializable{}
