/*
 * Moshi-mapped customer reference that holds only an id string under "id".
 */
package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json
import java.io.Serializable

class CartCustomer(
    @Json(name = "id")
    var id: String? = null
) : Serializable
