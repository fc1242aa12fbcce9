package com.telrovia.store.utils

import android.content.Context
import java.util.Locale

/**
 * Display texts for keys the shop sends.
 */
object ASQStringsUtils {

    private val orderStatuses = mapOf(
        "pending" to "Pending",
        "pending_payment" to "Pending Payment",
        "payment_review" to "Payment Review",
        "processing" to "Processing",
        "holded" to "On Hold",
        "complete" to "Delivered",
        "closed" to "Closed",
        "canceled" to "Cancelled",
        "fraud" to "Suspected Fraud",
        "shipped" to "Shipped"
    )

    private val paymentMethods = mapOf(
        "cashondelivery" to "Cash On Delivery",
        "checkmo" to "Check / Money Order",
        "free" to "No Payment Required",
        "checkoutcom_card_payment" to "Credit Card",
        "tabby_installments" to "Tabby",
        "tabby_checkout" to "Tabby"
    )

    /**
     * The text of a known order status key (lower case), or null for an unknown or null key.
     */
    fun getOrderStatusByKey(context: Context, key: String?): String? = orderStatuses[key]

    /**
     * The text of a known payment method code; any other code is shown as it is.
     */
    fun getPaymentMethod(context: Context, key: String?): String =
        paymentMethods[key?.lowercase(Locale.ENGLISH)] ?: key.orEmpty()

    /**
     * The trimmed brand label starting with a capital letter, so the brand index groups it under
     * that letter; null stays null.
     */
    fun getBrand(context: Context, label: String?): String? =
        label?.trim()?.replaceFirstChar { it.titlecase(Locale.getDefault()) }
}
