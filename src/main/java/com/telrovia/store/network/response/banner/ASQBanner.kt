/*
 * Models one banner with a title, an image and extra ASQBannerAdditionalData. Each stays null when
 * the JSON omits it.
 */
package com.telrovia.store.network.response.banner

import com.squareup.moshi.Json

import java.io.Serializable

class ASQBanner(
    @Json(name = "title") var title: String? = null,
    @Json(name = "image") var image: String? = null,
    @Json(name = "additional_data") var additional_data: ASQBannerAdditionalData? = null
):Serializable
