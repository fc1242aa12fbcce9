/*
 * Describes how an order was paid, as the payment object nested in OrderParentItem, decoded by
 * Moshi with each property named by its @Json key.
 */
package com.telrovia.store.network.response.order

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * As a data class with no defaults, all thirteen values must be given; accountStatus and ccLast4
 * are Any?, so Moshi fills them with whatever JSON type arrives, such as a String, Double, Map or
 * null.
 */
data class Payment(

	@Json(name="account_status")
	val accountStatus: Any?,

	@Json(name="additional_information")
	val additionalInformation: List<String>?,

	@Json(name="amount_ordered")
	val amountOrdered: Double?,

	@Json(name="base_amount_ordered")
	val baseAmountOrdered: Double?,

	@Json(name="base_shipping_amount")
	val baseShippingAmount: Int?,

	@Json(name="cc_exp_year")
	val ccExpYear: String?,

	@Json(name="cc_last4")
	val ccLast4: Any?,

	@Json(name="cc_ss_start_month")
	val ccSsStartMonth: String?,

	@Json(name="cc_ss_start_year")
	val ccSsStartYear: String?,

	@Json(name="entity_id")
	val entityId: Int?,

	@Json(name="method")
	val method: String?,

	@Json(name="parent_id")
	val parentId: Int?,

	@Json(name="shipping_amount")
	val shippingAmount: Int?
) : Serializable
