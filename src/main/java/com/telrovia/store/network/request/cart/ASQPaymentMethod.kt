/*
 * Payment method selector holding one method code, sent under the key method.
 */
package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json

import java.io.Serializable

class ASQPaymentMethod(
    @Json(name = "method") var method: String? = null
) : Serializable
