/*
 * Has the same four keys as Buyer but is a distinct data class, so a Buyer and a BuyerX never
 * compare equal.
 */
package com.telrovia.store.network.response.cart

import com.squareup.moshi.Json
import java.io.Serializable

data class BuyerX(
    @Json(name = "dob")
    val dob: Any?,
    @Json(name = "email")
    val email: String?,
    @Json(name = "name")
    val name: String?,
    @Json(name = "phone")
    val phone: String?
) : Serializable
