/*
 * Holds one product review's fields, each nullable with a null default, mapped by Moshi to the
 * JSON keys shown.
 */
package com.telrovia.store.network.request.reviews

import com.telrovia.store.network.response.reviews.ASQMyReviewVote
import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Being Serializable lets a Review pass through Java serialization; votes reuse the response-side
 * ASQMyReviewVote type.
 */
class Review(
    @Json(name = "entity_id")
    var  entity_id: Int? = null,

    @Json(name = "entity_pk_value")
    var  entity_pk_value: Int? = null,

    @Json(name="nickname")
    var nickname: String? = null,

    @Json(name="title")
    var title: String? = null,

    @Json(name="detail")
    var detail: String? = null,

    @Json(name="votes")
    var votes: List<ASQMyReviewVote>? = null
) : Serializable
