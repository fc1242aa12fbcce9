/*
 * Models one store from the server, read from JSON by Moshi through the key in each @Json
 * annotation, with its store views and extra data nested inside.
 */
package com.telrovia.store.network.response.store

import com.squareup.moshi.Json

import java.io.Serializable

/**
 * Every field is nullable, so a missing key gives null; Java serialization also needs the nested
 * data and view types to be Serializable.
 */
data class ASQStoreData (@Json(name = "additional_data") val additional_data: ASQStoreAdditionalData?,
                            @Json(name = "id") val id: Int?,
                            @Json(name = "store_code") val store_code: String?,
                            @Json(name = "store_name_arabic") val store_name_arabic: String?,
                            @Json(name = "store_name_english") val store_name_english: String?,
                            @Json(name = "storeViews") val storeViews: List<ASQStoreView>?,
                            @Json(name = "website_id") val website_id: Int?,
                            @Json(name = "checkout_public_key") val checkout_public_key: String?,
                            @Json(name = "categroy_id") val categroy_id: Int?,
                            @Json(name = "product_line_id") val product_line_id : Int?
): Serializable
