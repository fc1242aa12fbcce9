/*
 * Serializable wrapper that Moshi fills with an order's shipping assignments list.
 */
package com.telrovia.store.network.response.order

import com.squareup.moshi.Json
import java.io.Serializable

data class ExtensionAttributes(
    @Json(name = "shipping_assignments") val shipping_assignments: List<ShippingAssignment>?
) : Serializable
