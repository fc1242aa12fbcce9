/*
 * Maps one rating vote JSON object holding review, rating and store ids; @Json names map the
 * snake_case keys onto camelCase properties.
 */
package com.telrovia.store.network.response.products

import com.squareup.moshi.Json

/**
 * Unlike the other models here, it is not Serializable.
 */
data class Vote(
    @Json(name = "entity_pk_value")
    val entityPkValue: Int?,
    @Json(name = "option_id")
    val optionId: Int?,
    @Json(name = "percent")
    val percent: Int?,
    @Json(name = "rating_code")
    val ratingCode: String?,
    @Json(name = "rating_id")
    val ratingId: Int?,
    @Json(name = "review_id")
    val reviewId: Int?,
    @Json(name = "store_id")
    val storeId: Int?,
    @Json(name = "value")
    val value: Int?,
    @Json(name = "vote_id")
    val voteId: Int?
)
