/*
 * Serializable customer reference carrying only a nullable id string.
 */
package com.telrovia.store.network.response.payment

import com.squareup.moshi.Json

import java.io.Serializable

class Customer(
    @Json(name = "id")
    var id: String? = null
) : Serializable
