/*
 * Wraps a single nullable value_index that Moshi reads from JSON.
 */
package com.telrovia.store.network.response.products

import com.squareup.moshi.Json
import java.io.Serializable

data class Value(
    @Json(name = "value_index")
    val value_index: Int?
) : Serializable
