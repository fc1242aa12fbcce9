/*
 * Holds a region's code, name and numeric id decoded from JSON; absent keys leave the property
 * null.
 */
package com.telrovia.store.model

import com.squareup.moshi.Json
import java.io.Serializable

class Region(

        @Json(name = "region_code")
        var region_code: String? = null,

        @Json(name = "region")
        var region: String? = null,

        @Json(name = "region_id")
        var region_id: Int? = null

) : Serializable
