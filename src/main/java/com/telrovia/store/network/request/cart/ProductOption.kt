/*
 * Outer wrapper that places ExtensionAttributes under the "extension_attributes" JSON key.
 */
package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json

data class ProductOption(
    @Json(name = "extension_attributes")
    var extension_attributes: ExtensionAttributes? = null
)
