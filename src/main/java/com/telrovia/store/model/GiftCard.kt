/*
 * Moshi fills each property from the JSON key of the same name; missing keys leave it null.
 */
package com.telrovia.store.model

import com.squareup.moshi.Json
import java.io.Serializable

class GiftCard(
        @Json(name = "i") var i: String? = null,
        @Json(name = "c") var c: String? = null,
        @Json(name = "a") var a: Int? = null,
        @Json(name = "ba") var ba: Int? = null,
) : Serializable
