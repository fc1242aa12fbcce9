/*
 * Describes one shop decoded by Moshi from the keys named in each @Json annotation, every property
 * nullable and null by default.
 */
package com.telrovia.store.network.response.shops

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * latitude and longitude are separate nullable Doubles, so placing a shop needs both checked.
 */
class ASQShop(
    @Json(name = "shop_code")
    var shopCode: String? = null,

    @Json(name = "title")
    var title: String? = null,

    @Json(name = "title_arabic")
    var titleArabic: String? = null,

    @Json(name = "address")
    var address: String? = null,

    @Json(name = "mobile")
    var mobile: String? = null,

    @Json(name = "latitude")
    var latitude: Double? = null,

    @Json(name = "longitude")
    var longitude: Double? = null,
) : Serializable
