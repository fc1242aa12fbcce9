/*
 * Serializable _links object of CheckoutResponse, grouping the self, actions and capture links,
 * each holding only an href.
 */
package com.telrovia.store.network.response.payment

import com.squareup.moshi.Json

import java.io.Serializable

class Links(
    @Json(name = "self")
    var self: Self? = null,

    @Json(name = "actions")
    var actions: Actions? = null,

    @Json(name = "capture")
    var capture: Capture? = null,

) : Serializable
