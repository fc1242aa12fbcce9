/*
 * Holds one rating summary read from JSON by Moshi: a rating value, a review count, and the entity
 * and store it belongs to.
 */
package com.telrovia.store.network.response.products

import com.squareup.moshi.Json

import java.io.Serializable

data class ASQRatingSummary(

    @Json( name = "entity_pk_value") val entity_pk_value: Int?,
    @Json( name = "entity_type") val entity_type: Int?,
    @Json( name = "rating_summary") val rating_summary: Float?,
    @Json( name = "reviews_count") val reviews_count: Int?,
    @Json( name = "store_id") val store_id: Int?
) : Serializable
