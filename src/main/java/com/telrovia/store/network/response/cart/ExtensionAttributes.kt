/*
 * Carries extra cart attributes decoded by Moshi: subscription, reward and gift card values and a
 * nested shipping assignment list.
 */
package com.telrovia.store.network.response.cart

import com.squareup.moshi.Json

import java.io.Serializable

/**
 * Only reward_points_balance is non-nullable, defaulting to 0, and shipping_assignments has no
 * default value.
 */
data class ExtensionAttributes(

    @Json(name = "is_subscribed")
    var is_subscribed: Boolean? = null,

    @Json(name = "reward_points_balance")
    var reward_points_balance: Int = 0,

    @Json(name = "reward_currency_amount")
    var reward_currency_amount: Double? = null,

    @Json(name = "base_reward_currency_amount")
    var base_reward_currency_amount: Double? = null,

    @Json(name = "gift_cards")
    var gift_cards: String? = null,

    @Json(name = "shipping_assignments")
    val shipping_assignments: List<ShippingAssignment>?

): Serializable
