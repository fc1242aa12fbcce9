/*
 * Carries extra customer flags; points_balance stays null when absent, which callers can tell
 * apart from a zero balance.
 */
package com.telrovia.store.network.response.user

import com.squareup.moshi.Json
import java.io.Serializable

data class ExtensionAttributes(
    @Json(name = "is_subscribed") var is_subscribed: Boolean = false,
    @Json(name = "points_balance") var points_balance: Int? = null
):Serializable
