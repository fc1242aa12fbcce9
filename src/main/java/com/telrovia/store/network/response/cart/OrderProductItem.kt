/*
 * Carries the price, tax, discount and quantity figures of one ordered product line as Moshi
 * decodes them from JSON; the properties are mutable and start null, so any key the response omits
 * stays null.
 */
package com.telrovia.store.network.response.cart

import com.squareup.moshi.Json

import java.io.Serializable

class OrderProductItem:Serializable {
    @Json(name = "base_discount_amount")
    var baseDiscountAmount: Double? = null

    @Json(name = "base_price")
    var basePrice: Double? = null

    @Json(name = "base_price_incl_tax")
    var basePriceInclTax: Double? = null

    @Json(name = "base_row_total")
    var baseRowTotal: Double? = null

    @Json(name = "base_row_total_incl_tax")
    var baseRowTotalInclTax: Double? = null

    @Json(name = "base_tax_amount")
    var baseTaxAmount: Double? = null

    @Json(name = "discount_amount")
    var discountAmount: Double? = null

    @Json(name = "discount_percent")
    var discountPercent: Double? = null

    @Json(name = "item_id")
    var itemId: Int? = null

    @Json(name = "name")
    var name: String? = null

    @Json(name = "options")
    var options: String? = null

    @Json(name = "price")
    var price: Double? = null

    @Json(name = "price_incl_tax")
    var priceInclTax: Double? = null

    /**
     * Moshi rejects a fractional value such as 2.5 here with a decoding error instead of rounding
     * it.
     */
    @Json(name = "qty")
    var qty: Int? = null

    @Json(name = "row_total")
    var rowTotal: Double? = null

    @Json(name = "row_total_incl_tax")
    var rowTotalInclTax: Double? = null

    @Json(name = "row_total_with_discount")
    var rowTotalWithDiscount: Double? = null

    @Json(name = "tax_amount")
    var taxAmount: Double? = null

    @Json(name = "tax_percent")
    var taxPercent: Double? = null

    /**
     * Typed Any so any JSON shape decodes: Moshi gives a Map, List, String, Double or Boolean, and
     * callers must check which one arrived.
     */
    @Json(name = "weee_tax_applied")
    var weeeTaxApplied: Any? = null

    @Json(name = "weee_tax_applied_amount")
    var weeeTaxAppliedAmount: Any? = null
}
