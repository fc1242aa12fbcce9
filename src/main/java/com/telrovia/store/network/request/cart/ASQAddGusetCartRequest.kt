/*
 * Request body that wraps one optional Quote under the JSON key quote.
 */
package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json

import java.io.Serializable

class ASQAddGusetCartRequest(
    @Json(name = "quote")
    var quote: Quote? = null
) : Serializable
