package com.telrovia.store.network.response.cart

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * One row of the cart totals, found by code: "subtotal", "discount" (title is the coupon label,
 * value negative), "giftcardaccount" (gift_cards in extension_attributes is a JSON string),
 * "customerbalance", "grand_total" and others.
 */
data class TotalSegment(
    @Json(name = "code")
    val code: String?,
    @Json(name = "title")
    val title: String?,
    @Json(name = "value")
    val value: Double?,
    @Json(name = "extension_attributes")
    val extension_attributes: ExtensionAttributes?
) : Serializable
