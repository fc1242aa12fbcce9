/*
 * Maps the JSON key quoteId to a nullable Int, and a missing key gives null.
 */
package com.telrovia.store.network.response.cart

import com.squareup.moshi.Json

data class ASQCreateCartResponse(
    @Json(name = "quoteId") val quoteId: Int?
)
