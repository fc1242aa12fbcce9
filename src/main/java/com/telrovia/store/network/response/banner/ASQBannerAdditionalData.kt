package com.telrovia.store.network.response.banner

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Where a banner leads. type is "product" (by sku), "category" (by id, a numeric string) or
 * "brand" (by value, the brand option id).
 */
class ASQBannerAdditionalData(
    @Json(name = "type") var type: String? = null,
    @Json(name = "sku") var sku: String? = null,
    @Json(name = "id") var id: String? = null,
    @Json(name = "value") var value: String? = null
) : Serializable
