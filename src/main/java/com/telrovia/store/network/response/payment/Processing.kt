/*
 * Serializable processing details holding the acquirer transaction id and retrieval reference
 * number as nullable strings.
 */
package com.telrovia.store.network.response.payment

import com.squareup.moshi.Json

import java.io.Serializable

class Processing(
    @Json(name = "acquirer_transaction_id")
    var acquirer_transaction_id: String? = null,
    @Json(name = "retrieval_reference_number")
    var retrieval_reference_number: String? = null,
) : Serializable
