/*
 * Moshi model for one option of a rating Item, with its id, code, integer value and position;
 * every field is nullable and defaults to null.
 */
package com.telrovia.store.network.response.reviews

import com.squareup.moshi.Json
import java.io.Serializable

class Option(
    @Json(name = "option_id") var option_id: Int? = null,
    @Json(name = "rating_id") var rating_id: Int? = null,
    @Json(name = "code") var code: String? = null,
    @Json(name = "value") var value: Int? = null,
    @Json(name = "position") var position: Int? = null
) : Serializable
