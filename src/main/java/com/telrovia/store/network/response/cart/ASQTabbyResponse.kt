/*
 * Decodes a Tabby reply with Moshi: id, status and message strings plus nested payment and
 * configuration objects, all nullable and Serializable.
 */
package com.telrovia.store.network.response.cart

import com.squareup.moshi.Json
import java.io.Serializable

data class ASQTabbyResponse(
    @Json(name = "id")
    val id: String?,
    @Json(name = "status")
    val status: String?,
    @Json(name = "statusMessage")
    val statusMessage: String?,
    @Json(name = "payment")
    val payment: Payment?,
    @Json(name = "configuration")
    val configuration: TabbyConfigurations?
) : Serializable
