/*
 * Serializable holder for the href string of the actions link.
 */
package com.telrovia.store.network.response.payment

import com.squareup.moshi.Json

import java.io.Serializable

class Actions : Serializable {
    @Json(name = "href")
    var href: String? = null
}
