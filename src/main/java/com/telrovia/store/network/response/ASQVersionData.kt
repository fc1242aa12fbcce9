/*
 * Holds version-check details: an update flag, two links, a version number, and English and Arabic
 * message and cta text.
 */
package com.telrovia.store.network.response

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Every field defaults to null, so a key absent from the JSON leaves it null; hasSaudiDetails
 * reads saudi_msg_enabled.
 */
data class ASQVersionData(
    @Json(name = "hasUpdate")
    val hasUpdate: Boolean? = null,

    @Json(name = "url")
    val url: String? = null,

    @Json(name = "version_number")
    val versionNumber: Int? = null,

    @Json(name = "other_url")
    val otherUrl: String? = null,

    @Json(name = "message_en")
    val messageEn: String? = null,

    @Json(name = "message_ar")
    val messageAr: String? = null,

    @Json(name = "cta_en")
    val ctaEn: String? = null,

    @Json(name = "cta_ar")
    val ctaAr: String? = null,

    @Json(name = "saudi_msg_enabled")
    val hasSaudiDetails: Boolean? = null,
) : Serializable
