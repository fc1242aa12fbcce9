package com.telrovia.store.model

import java.io.Serializable

/**
 * One entry of assets/country_code.json, read with Gson; flag is an image URL or empty.
 */
class ASQCountryCode(
    var name: String? = null,
    var dial_code: String? = null,
    var flag: String? = null
) : Serializable
