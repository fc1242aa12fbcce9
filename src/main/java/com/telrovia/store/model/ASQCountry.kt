/*
 * A country's name and code, read by Moshi from matching JSON keys.
 */
package com.telrovia.store.model

import com.squareup.moshi.Json

import java.io.Serializable

class ASQCountry(
    @Json(name = "name") var name: String? = null,
    @Json(name = "code") var code: String? = null
) : Serializable
