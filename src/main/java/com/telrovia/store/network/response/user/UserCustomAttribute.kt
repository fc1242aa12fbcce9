/*
 * Pairs an attribute code with a value of any JSON type, so callers must check the value's runtime
 * type before using it.
 */
package com.telrovia.store.network.response.user

import com.squareup.moshi.Json
import java.io.Serializable

data class UserCustomAttribute(
    @Json(name = "attribute_code")
    var attribute_code: String? = null,
    @Json(name = "value")
    var value: Any? = null
):Serializable
