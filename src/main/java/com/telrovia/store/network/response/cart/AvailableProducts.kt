/*
 * Groups the installments and pay_later option lists; either list is null when its key is absent.
 */
package com.telrovia.store.network.response.cart

import com.squareup.moshi.Json
import java.io.Serializable

data class AvailableProducts(
    @Json(name = "installments")
    val installments: List<Installment>?,
    @Json(name = "pay_later")
    val payLater: List<PayLater>?
) : Serializable
