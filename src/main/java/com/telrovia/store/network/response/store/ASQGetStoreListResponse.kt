package com.telrovia.store.network.response.store

import com.squareup.moshi.Json

/**
 * The store-list service's envelope; data stays null when the key is missing.
 */
data class ASQGetStoreListResponse(
    @Json(name = "data")
    val data: List<StoreData>?
)
