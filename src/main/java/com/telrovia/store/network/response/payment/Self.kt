/*
 * Serializable holder for the href string of the self link.
 */
package com.telrovia.store.network.response.payment

import com.squareup.moshi.Json

import java.io.Serializable

class Self(
    @Json(name = "href")
    var href: String? = null
) : Serializable
