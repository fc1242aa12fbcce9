/*
 * Describes one loyalty history entry as read from JSON: point counts (balance, delta, used,
 * voided), currency amounts, expiry flags, the Rate applied, and timestamps kept as raw strings.
 * All fields are mutable and nullable with null defaults, so a missing or null key gives null
 * rather than a parse failure. ASQLoyaltyPointResponse holds a list of these in history.
 */
package com.telrovia.store.network.response.loyalty

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * Java serialization of an entry also writes its nested Rate, so Rate must be Serializable too.
 * is_duplicate_of is typed Any?, so whatever object it holds must also be Serializable, or writing
 * the entry throws.
 */
@JsonClass(generateAdapter = false)
class LoyaltyHistory(
        @Json(name = "history_id")
        var history_id: Int? = null,

        @Json(name = "reward_id")
        var reward_id: Int? = null,

        @Json(name = "website_id")
        var website_id: Int? = null,

        @Json(name = "store_id")
        var store_id: Int? = null,

        @Json(name = "action")
        var action: Int? = null,

        @Json(name = "entity")
        var entity: Int? = null,

        @Json(name = "points_balance")
        var points_balance: Int? = null,

        @Json(name = "points_delta")
        var points_delta: Int? = null,

        @Json(name = "points_used")
        var points_used: Int? = null,

        @Json(name = "points_voided")
        var points_voided: Int? = null,

        @Json(name = "currency_amount")
        var currency_amount: Double? = null,

        @Json(name = "currency_delta")
        var currency_delta: Double? = null,

        @Json(name = "base_currency_code")
        var base_currency_code: String? = null,

        @Json(name = "comment")
        var comment: String? = null,

        @Json(name = "created_at")
        var created_at: String? = null,

        @Json(name = "expired_at_static")
        var expired_at_static: String? = null,

        @Json(name = "expired_at_dynamic")
        var expired_at_dynamic: String? = null,

        @Json(name = "is_expired")
        var is_expired: Boolean? = null,

        @Json(name = "is_duplicate_of")
        var is_duplicate_of: Any? = null,

        @Json(name = "notification_sent")
        var notification_sent: Boolean? = null,

        @Json(name = "rate")
        var rate: Rate? = null
) : Serializable {

}
