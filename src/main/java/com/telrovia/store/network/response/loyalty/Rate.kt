/*
 * Describes a conversion rate between points and a currency amount, used by
 * ASQLoyaltyPointResponse and by each LoyaltyHistory entry.
 */
package com.telrovia.store.network.response.loyalty

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import java.io.Serializable

/**
 * rate_id and website_id are typed Any?, so they accept a JSON value of any type.
 */
@JsonClass(generateAdapter = false)
class Rate(
        @Json(name = "rate_id")
        var rate_id: Any? = null,

        @Json(name = "website_id")
        var website_id: Any? = null,

        @Json(name = "direction")
        var direction: Int? = null,

        @Json(name = "points")
        var points: Int? = null,

        @Json(name = "currency_amount")
        var currency_amount: Double? = null
) : Serializable{

}
