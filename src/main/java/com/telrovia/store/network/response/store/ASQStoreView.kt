/*
 * Models one store view nested inside a store, with its codes, name and extra data, parsed by
 * Moshi from the keys in the @Json annotations.
 */
package com.telrovia.store.network.response.store

import com.squareup.moshi.Json

import java.io.Serializable

data class ASQStoreView (@Json(name = "additional_data") val additional_data: ASQStoreAdditionalData?,
                         @Json(name = "id") val id: Int?,
                         @Json(name = "store_view_code") val store_view_code: String?,
                         @Json(name = "store_view_combined_code") val store_view_combined_code: String?,
                         @Json(name = "store_view_name") val store_view_name: String?
): Serializable
