/*
 * Wraps the configurable item options list, which ProductOption nests under
 * "extension_attributes".
 */
package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json

data class ExtensionAttributes(
    @Json(name = "configurable_item_options")
    var configurable_item_options: List<ConfigurableItemOption>? = null
)
