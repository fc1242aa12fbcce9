/*
 * Describes one country and its list of available regions, read by Moshi from JSON keys of the
 * same names, and implements Serializable for Java serialization.
 */
package com.telrovia.store.network.response.user

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * Every property defaults to null, so a constructor call may omit any of them.
 */
data class ASQCountriesResponse(
    @Json(name = "available_regions")
    val available_regions:List<AvailableRegion>? =null,
    @Json(name = "full_name_english")
    val full_name_english:String? =null,
    @Json(name = "full_name_locale")
    val full_name_locale:String? =null,
    @Json(name = "id")
    val id:String? =null,
    @Json(name = "three_letter_abbreviation")
    val three_letter_abbreviation:String? =null,
    @Json(name = "two_letter_abbreviation")
    val two_letter_abbreviation:String? =null,
):Serializable
