/*
 * Moshi model for one rating vote, read from the votes array of ASQMyReviewResponse; every field
 * is nullable and defaults to null.
 */
package com.telrovia.store.network.response.reviews

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Implementing Serializable lets vote objects be written with Java object serialization.
 */
class ASQMyReviewVote (
    @Json(name = "vote_id") var vote_id: Int? = null,
    @Json(name = "option_id") var option_id: Int? = null,
    @Json(name = "entity_pk_value") var entity_pk_value: Int? = null,
    @Json(name = "rating_id") var rating_id: Int? = null,
    @Json(name = "review_id") var review_id: Int? = null,
    @Json(name = "percent") var percent: Int? = null,
    @Json(name = "value") var value: Int? = null,
    @Json(name = "rating_code") var rating_code: String? = null,
    @Json(name = "store_id") var store_id: Int? = null
): Serializable
