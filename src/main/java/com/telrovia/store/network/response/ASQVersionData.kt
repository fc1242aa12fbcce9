package com.telrovia.store.network.response

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Every field is nullable with a default, so missing keys decode to null. hasSaudiDetails reads
 * "saudi_msg_enabled", so renaming properties leaves the JSON keys unchanged.
 */
data class ASQVersionData(
    @field:Json(name = "hasUpdate")
    val hasUpdate: Boolean? = null,

    @field:Json(name = "url")
    val url: String? = null,

    @field:Json(name = "version_number")
    val versionNumber: Int? = null,

    @field:Json(name = "other_url")
    val otherUrl: String? = null,

    @field:Json(name = "message_en")
    val messageEn: String? = null,

    @field:Json(name = "message_ar")
    val messageAr: String? = null,

    @field:Json(name = "cta_en")
    val ctaEn: String? = null,

    @field:Json(name = "cta_ar")
    val ctaAr: String? = null,

    @field:Json(name = "saudi_msg_enabled")
    val hasSaudiDetails: Boolean? = null,
) : Serializable
