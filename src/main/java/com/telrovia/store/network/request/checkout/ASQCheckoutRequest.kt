package com.telrovia.store.network.request.checkout

import com.squareup.moshi.Json

/**
 * Checkout Api request class for checkout.
 */
data class ASQCheckoutRequest(@Json(name = "customer_token") var customer_token: String? = null)
