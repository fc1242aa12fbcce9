/*
 * Holds buyer contact fields mapped by Moshi. Dob is typed Any?, so its JSON shape is left open.
 */
package com.telrovia.store.network.response.cart

import com.squareup.moshi.Json
import java.io.Serializable

data class Buyer(
    @Json(name = "dob")
    val dob: Any?,
    @Json(name = "email")
    val email: String?,
    @Json(name = "name")
    val name: String?,
    @Json(name = "phone")
    val phone: String?
) : Serializable
