/*
 * Describes one installment plan, decoded by Moshi from snake_case JSON keys into camelCase
 * properties.
 */
package com.telrovia.store.network.response.cart

import com.squareup.moshi.Json

import java.io.Serializable

/**
 * Money amounts and the payment date stay strings, so callers must parse them, and no property has
 * a default.
 */
data class Installment(
    @Json(name = "amount_to_pay") val amountToPay: String?,
    @Json(name = "downpayment") val downpayment: String?,
    @Json(name = "id") val id: Int?,
    @Json(name = "installment_period") val installmentPeriod: String?,
    @Json(name = "installments_count") val installmentsCount: Int?,
    @Json(name = "next_payment_date") val nextPaymentDate: String?,
    @Json(name = "pay_per_installment") val payPerInstallment: String?,
    @Json(name = "service_fee") val serviceFee: String?
): Serializable
