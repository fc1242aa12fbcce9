/*
 * Holds a parsed loyalty account reply on top of ASQBaseResponse: ids, point balance, currency
 * code, two Rate objects and a list of LoyaltyHistory entries. Every field is nullable with a null
 * default, so a missing key leaves null instead of failing the parse.
 */
package com.telrovia.store.network.response.loyalty

import com.telrovia.store.network.response.ASQBaseResponse
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = false)
class ASQLoyaltyPointResponse(
        @Json(name = "reward_id")
        var reward_id: Int? = null,

        @Json(name = "customer_id")
        var customer_id: Int? = null,

        @Json(name = "website_id")
        var websiteId: Int? = null,

        @Json(name = "points_balance")
        var points_balance: Int? = null,

        @Json(name = "website_currency_code")
        var website_currency_code: String? = null,

       @Json(name = "rate_to_currency")
       var rate_to_currency: Rate? = null,

       @Json(name = "rate_to_points")
       var rate_to_points: Rate? = null,

        @Json(name = "history")
        var history: List<LoyaltyHistory>? = null,

) : ASQBaseResponse() {

}
