/*
 * Holds one attribute_code/value pair from JSON; both stay null when their keys are absent.
 */
package com.telrovia.store.model

import com.squareup.moshi.Json
import java.io.Serializable

class CategoryCustomAttribute (
    @Json(name = "attribute_code")
    var attribute_code : String? = null,

    @Json(name = "value")
    var value : String? = null




) : Serializable
