/*
 * Holds three optional media URL strings decoded from JSON; each stays null if its key is absent.
 */
package com.telrovia.store.model

import com.squareup.moshi.Json
import java.io.Serializable

class ExtensionAttributes(
    @Json(name = "media_url")
    var media_url : String? = null,
    @Json(name = "image_url")
    var image_url : String? = null,

    @Json(name = "thumbnail_url")
    var thumbnail_url : String? = null


) : Serializable
