/*
 * Holds one store record read by Moshi from JSON whose keys equal the property names. The
 * Parcelize plugin makes it Parcelable, so it can be passed between Android components.
 */
package com.telrovia.store.network.response.store

import android.os.Parcelable
import com.squareup.moshi.Json
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

/**
 * Every decoded field, including the ID and coordinates, is a mutable nullable String, so callers
 * must null-check values and parse latitude or longitude before any numeric use.
 */
@Parcelize
data class StoreData(
    @Json(name = "STORE_ADDRESS")
    var STORE_ADDRESS: String?,
    @Json(name = "STORE_AR_NAME")
    var STORE_AR_NAME: String?,
    @Json(name = "STORE_CITY")
    var STORE_CITY: String?,
    @Json(name = "STORE_ID")
    var STORE_ID: String?,
    @Json(name = "STORE_LATITUDE")
    var STORE_LATITUDE: String?,
    @Json(name = "STORE_LONGITUDE")
    var STORE_LONGITUDE: String?,
    @Json(name = "STORE_OPTIONS")
    var STORE_OPTIONS: String?,
    @Json(name = "STORE_REGION")
    var STORE_REGION: String?,
    @Json(name = "STORE_US_NAME")
    var STORE_US_NAME: String?,
    @Json(name = "STORE_WORK_HOURS")
    var STORE_WORK_HOURS: String?,
    @Json(name = "SUBINVENTORY_CODE")
    var SUBINVENTORY_CODE: String?
) : Parcelable {
    // Local UI state only; neither serialized to JSON nor written to the Parcel.
    @Transient
    @IgnoredOnParcel
    var isAvailable = false
}
