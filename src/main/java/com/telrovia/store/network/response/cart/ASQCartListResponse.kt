/*
 * Models a cart parsed by Moshi: its id and timestamps, active and virtual flags, the ASQCartItem
 * list and counts, the customer and billing address, currency, store and extension attributes.
 * Snake_case property names match the JSON keys. As a data class, equals and hashCode compare
 * every constructor property, including the whole item list.
 */
package com.telrovia.store.network.response.cart

import com.telrovia.store.model.ASQCartItem
import com.telrovia.store.model.ASQUserAddress
import com.telrovia.store.model.ASQUserData
import com.squareup.moshi.Json

import java.io.Serializable

/**
 * items_count and items_qty are non-null Int defaulting to 0, so a missing key leaves 0. Every
 * other property is nullable and starts as null. Java serialization of this object fails unless
 * each non-null nested object is also Serializable.
 */
data class ASQCartListResponse(
    @Json(name = "id") var id: Int? = null,
    @Json(name = "created_at") var created_at: String? = null,
    @Json(name = "updated_at") var updated_at: String? = null,
    @Json(name = "is_active") var is_active: Boolean? = null,
    @Json(name = "is_virtual") var is_virtual: Boolean? = null,
    @Json(name = "items") var items: List<ASQCartItem>? = null,
    @Json(name = "items_count") var items_count: Int = 0,
    @Json(name = "items_qty") var items_qty: Int = 0,
    @Json(name = "customer") var customer: ASQUserData? = null,
    @Json(name = "billing_address") var billing_address: ASQUserAddress? = null,
    @Json(name = "orig_order_id") var orig_order_id: Int? = null,
    @Json(name = "currency") var currency: Currency? = null,
    @Json(name = "customer_is_guest") var customer_is_guest: Boolean? = null,
    @Json(name = "customer_note_notify") var customer_note_notify: Boolean? = null,
    @Json(name = "customer_tax_class_id") var customer_tax_class_id: Int? = null,
    @Json(name = "store_id") var store_id: Int? = null,
    @Json(name = "extension_attributes") var extension_attributes: ExtensionAttributes? = null
) : Serializable
