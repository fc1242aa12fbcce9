/*
 * Holds a totals reply with almost the same JSON keys as the cart totals class, but without
 * extension_attributes. Its properties are declared in the class body, so Moshi sets them after a
 * no-argument construction instead of passing them to a constructor. The class is not
 * Serializable. Every property starts as null and stays null when its key is missing.
 */
package com.telrovia.store.network.response.cart

import com.squareup.moshi.Json

class ASQCollectTotalsResponse {
    @Json(name = "base_currency_code")
    var base_currency_code: String? = null

    @Json(name = "base_discount_amount")
    var base_discount_amount: Double? = null

    @Json(name = "base_grand_total")
    var base_grand_total: Double? = null

    @Json(name = "base_shipping_amount")
    var base_shipping_amount: Double? = null

    @Json(name = "base_shipping_discount_amount")
    var base_shipping_discount_amount: Double? = null

    @Json(name = "base_shipping_incl_tax")
    var base_shipping_incl_tax: Double? = null

    @Json(name = "base_shipping_tax_amount")
    var base_shipping_tax_amount: Double? = null

    @Json(name = "base_subtotal")
    var base_subtotal: Double? = null

    @Json(name = "base_subtotal_with_discount")
    var base_subtotal_with_discount: Double? = null

    @Json(name = "base_tax_amount")
    var base_tax_amount: Double? = null

    @Json(name = "discount_amount")
    var discount_amount: Double? = null

    @Json(name = "grand_total")
    var grand_total: Double? = null

    @Json(name = "items")
    var items: List<OrderProductItem>? = null

    @Json(name = "items_qty")
    var items_qty: Int? = null

    @Json(name = "quote_currency_code")
    var quote_currency_code: String? = null

    @Json(name = "shipping_amount")
    var shipping_amount: Double? = null

    @Json(name = "shipping_discount_amount")
    var shipping_discount_amount: Double? = null

    @Json(name = "shipping_incl_tax")
    var shipping_incl_tax: Double? = null

    @Json(name = "shipping_tax_amount")
    var shipping_tax_amount: Double? = null

    @Json(name = "subtotal")
    var subtotal: Double? = null

    @Json(name = "subtotal_incl_tax")
    var subtotal_incl_tax: Double? = null

    @Json(name = "subtotal_with_discount")
    var subtotal_with_discount: Double? = null

    @Json(name = "tax_amount")
    var tax_amount: Double? = null

    @Json(name = "total_segments")
    var total_segments: List<TotalSegment>? = null

    /**
     * Typed Any? rather than Double?, so Moshi keeps whatever JSON value arrives. A number becomes
     * a Double, a string a String, an array a List and an object a Map. For example, 0 gives 0.0
     * and [] gives an empty list. Callers must check the type before using it.
     */
    @Json(name = "weee_tax_applied_amount")
    var weee_tax_applied_amount: Any? = null
}
