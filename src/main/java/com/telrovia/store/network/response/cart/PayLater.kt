/*
 * Describes one pay-later installment plan that Moshi decodes from JSON; the amounts and the next
 * payment date stay unparsed strings, while the id and installment count are integers, and any
 * missing key gives null.
 */
package com.telrovia.store.network.response.cart

import com.squareup.moshi.Json

import java.io.Serializable

data class PayLater(
    @Json(name = "amount_to_pay")
    val amountToPay: String?,
    @Json(name = "downpayment")
    val downpayment: String?,
    @Json(name = "id")
    val id: Int?,
    @Json(name = "installment_period")
    val installmentPeriod: String?,
    @Json(name = "installments_count")
    val installmentsCount: Int?,
    @Json(name = "next_payment_date")
    val nextPaymentDate: String?,
    @Json(name = "pay_per_installment")
    val payPerInstallment: String?,
    @Json(name = "service_fee")
    val serviceFee: String?
) : Serializable
