package com.telrovia.store.network.response.itemStock

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * No field is nullable or has a default, so a missing or null "data", "msg" or "success" makes
 * the whole parse fail.
 */
@JsonClass(generateAdapter = true)
data class CheckItemStock(
        @Json(name = "data") val data: List<CheckItemStockData>,
        @Json(name = "msg") val msg: String,
        @Json(name = "success") val success: Boolean) {

    @JsonClass(generateAdapter = true)
    data class CheckItemStockData(
            @Json(name = "item") val item: String,
            @Json(name = "status") val status: Boolean,
            @Json(name = "store") val store: String)
}
