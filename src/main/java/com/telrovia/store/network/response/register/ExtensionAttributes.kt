/*
 * Nested extension_attributes object of the registration response: subscription flag and points
 * balance, both null when absent.
 */
package com.telrovia.store.network.response.register

import com.squareup.moshi.Json
import java.io.Serializable

data class ExtensionAttributes(
    @Json(name = "is_subscribed") var isSubscribed: Boolean? = null,
    @Json(name = "points_balance") var points_balance: Int? = null
) : Serializable
