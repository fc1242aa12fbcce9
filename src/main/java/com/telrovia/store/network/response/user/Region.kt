/*
 * Region detail nested in Address; as a plain class rather than a data class, it compares equal
 * only by reference, so two Address objects holding equal regions still differ.
 */
package com.telrovia.store.network.response.user

import com.squareup.moshi.Json
import java.io.Serializable

class Region(
    @Json(name = "region_code") var region_code: String? = null,
    @Json(name = "region") var region: String? = null,
    @Json(name = "region_id") var region_id: Int? = null
):Serializable
