/*
 * Serializable holder for the href string of the capture link.
 */
package com.telrovia.store.network.response.payment

import com.squareup.moshi.Json

import java.io.Serializable

class Capture(
    @Json(name = "href")
    var href: String? = null
) : Serializable
