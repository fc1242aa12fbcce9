/*
 * Holds one attribute's label and value as parsed by Moshi.
 */
package com.telrovia.store.network.response.attribute

import com.squareup.moshi.Json

import java.io.Serializable

/**
 * The JSON key tag fills attributeCode, while attributeGroupId and productSku have no Json
 * annotation and are read under their own names.
 */
class ASQAttributeResponse(
    @Json(name = "label") var label: String? = null,
    @Json(name = "value") var value: String? = null,
    @Json(name = "tag") var attributeCode: String? = null,
    var attributeGroupId: String? = null,
    var productSku: String? = null
):Serializable
