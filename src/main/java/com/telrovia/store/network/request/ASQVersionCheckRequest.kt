package com.telrovia.store.network.request

import com.squareup.moshi.Json

/**
 * The app's build number and its device type, e.g. (25, "Android").
 */
data class ASQVersionCheckRequest(
    @Json(name = "version") val version: Int?,
    @Json(name = "device_type") val deviceType: String?
) : ASQBaseRequest()
