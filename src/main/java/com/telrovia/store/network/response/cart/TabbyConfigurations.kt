package com.telrovia.store.network.response.cart

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * The Tabby products (pay later, installments) open to this checkout.
 */
data class TabbyConfigurations(
    @Json(name = "available_products")
    val availableProducts: AvailableProducts?
) : Serializable
