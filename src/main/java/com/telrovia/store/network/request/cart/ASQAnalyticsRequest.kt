/*
 * Analytics event payload whose properties cannot be changed after construction.
 */
package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json

import java.io.Serializable

/**
 * The snake_case property names match their JSON keys, and every argument must be passed because
 * no parameter has a default.
 */
data class ASQAnalyticsRequest(
    @Json(name = "type")
    val type: String?,
    @Json(name = "platform")
    val platform: String?,
    @Json(name = "tabby_payment_id")
    val tabby_payment_id: String?,
    @Json(name = "additional_data")
    val additional_data: String?,
    @Json(name = "email")
    val email: String?,
): Serializable
