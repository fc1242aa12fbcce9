/*
 * Holds one cart line item as Moshi maps it to and from JSON. Each property is mutable and named
 * exactly like its JSON key. It is Serializable, so a whole item can be passed between components.
 */
package com.telrovia.store.model

import com.telrovia.store.network.request.cart.ProductOption
import com.squareup.moshi.Json
import java.io.Serializable

data class ASQCartItem(
    @Json(name = "item_id")
    var item_id: Int? = null,
    @Json(name = "sku")
    var sku: String? = null,
    @Json(name = "qty")
    var qty: Int? = null,
    @Json(name = "name")
    var name: String? = null,
    @Json(name = "price")
    var price: Double = 0.0,
    @Json(name = "product_type")
    var product_type: String? = null,
    @Json(name = "quote_id")
    var quote_id: String? = null,
    @Json(name = "product_option")
    var product_option: ProductOption? = null,
    @Json(name = "extension_attributes")
    var extension_attributes: ExtensionAttributes? = null
) : Serializable
