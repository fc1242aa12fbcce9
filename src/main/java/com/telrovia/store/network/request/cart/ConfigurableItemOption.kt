/*
 * One configurable item option, made of a string option_id and an integer option_value.
 */
package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json

data class ConfigurableItemOption(
    @Json(name = "option_id")
    var option_id: String? = null,

    @Json(name = "option_value")
    var option_value: Int? = null
)
