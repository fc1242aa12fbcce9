/*
 * Holds an order's shipping amounts, which Moshi reads into nullable Ints through the @Json key
 * names, so a key missing from the payload leaves its field null.
 */
package com.telrovia.store.network.response.order

import com.squareup.moshi.Json

data class Total(
    @Json(name = "base_shipping_amount")
    val baseShippingAmount: Int?,
    @Json(name = "base_shipping_discount_amount")
    val baseShippingDiscountAmount: Int?,
    @Json(name = "base_shipping_discount_tax_compensation_amnt")
    val baseShippingDiscountTaxCompensationAmnt: Int?,
    @Json(name = "base_shipping_incl_tax")
    val baseShippingInclTax: Int?,
    @Json(name = "base_shipping_invoiced")
    val baseShippingInvoiced: Int?,
    @Json(name = "base_shipping_tax_amount")
    val baseShippingTaxAmount: Int?,
    @Json(name = "shipping_amount")
    val shippingAmount: Int?,
    @Json(name = "shipping_discount_amount")
    val shippingDiscountAmount: Int?,
    @Json(name = "shipping_discount_tax_compensation_amount")
    val shippingDiscountTaxCompensationAmount: Int?,
    @Json(name = "shipping_incl_tax")
    val shippingInclTax: Int?,
    @Json(name = "shipping_invoiced")
    val shippingInvoiced: Int?,
    @Json(name = "shipping_tax_amount")
    val shippingTaxAmount: Int?
)
