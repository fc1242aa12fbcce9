package com.telrovia.store.network.response.payment

import com.squareup.moshi.Json

/**
 * Holds only the "href" of the "actions" link inside "_links".
 */
class Actions {
    @Json(name = "href")
    var href: String? = null
}
