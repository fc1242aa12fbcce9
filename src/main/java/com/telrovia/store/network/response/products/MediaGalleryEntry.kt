/*
 * Moshi maps one media gallery JSON object onto these fields; the class is Java Serializable.
 */
package com.telrovia.store.network.response.products

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Only file is non-nullable; label and types hold untyped values.
 */
data class MediaGalleryEntry(
    @Json(name = "file")
    val file: String,
    @Json(name = "disabled")
    val disabled: Boolean?,
    @Json(name = "id")
    val id: Int?,
    @Json(name = "label")
    val label: Any?,
    @Json(name = "media_type")
    val media_type: String?,
    @Json(name = "position")
    val position: Int?,
    @Json(name = "types")
    val types: List<Any?>?
) : Serializable
