/*
 * Serializable risk block whose only field is the nullable flagged Boolean.
 */
package com.telrovia.store.network.response.payment

import com.squareup.moshi.Json

import java.io.Serializable

class Risk(
    @Json(name = "flagged")
    var flagged: Boolean? = null
) : Serializable
