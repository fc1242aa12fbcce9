/*
 * Buyer contact fields for Tabby: email, name and phone, all nullable strings.
 */
package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json

data class TabbyBuyer(
    @Json(name = "email") var email: String? = null,
    @Json(name = "name") var name: String? = null,
    @Json(name = "phone") var phone: String? = null
)
