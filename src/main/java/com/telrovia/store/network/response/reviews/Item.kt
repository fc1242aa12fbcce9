/*
 * Moshi model for one rating type, with its code, position, active flag and selectable Option
 * list; Serializable lets it go through Java object serialization.
 */
package com.telrovia.store.network.response.reviews

import com.squareup.moshi.Json
import java.io.Serializable

class Item(
    @Json(name = "rating_id") var rating_id: Int? = null,
    @Json(name = "entity_id") var entity_id: Int? = null,
    @Json(name = "rating_code") var rating_code: String? = null,
    @Json(name = "position") var position: Int? = null,
    @Json(name = "is_active") var is_active: Boolean? = null,
    @Json(name = "options") var options: List<Option>? = null
) : Serializable
