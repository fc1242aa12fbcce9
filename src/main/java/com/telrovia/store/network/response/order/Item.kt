/*
 * Moshi model for one priced entry with code, label and type id, where amount fields parse as Int
 * but tax fields as Double.
 */
package com.telrovia.store.network.response.order

import com.squareup.moshi.Json

data class Item(
    @Json(name = "amount") val amount: Int?,
    @Json(name = "base_amount") val baseAmount: Int?,
    @Json(name = "base_tax_amount") val baseTaxAmount: Double?,
    @Json(name = "code") val code: String?,
    @Json(name = "label") val label: String?,
    @Json(name = "tax_amount") val taxAmount: Double?,
    @Json(name = "type_id") val typeId: String?
)
