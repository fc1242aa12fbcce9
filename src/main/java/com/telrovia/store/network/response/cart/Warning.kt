/*
 * Describes one cart warning decoded from JSON; as a data class, two warnings are equal when all
 * four nullable fields match.
 */
package com.telrovia.store.network.response.cart

import com.squareup.moshi.Json

import java.io.Serializable

data class Warning(

        @Json(name = "code")
        val code: String?,
        @Json(name = "field")
        val field: String?,
        @Json(name = "message")
        val message: String?,
        @Json(name = "name")
        val name: String?
):Serializable
