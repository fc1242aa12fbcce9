/*
 * Pairs an attribute code with a value whose JSON type is left open.
 */
package com.telrovia.store.network.response.products

import com.squareup.moshi.Json

import java.io.Serializable

/**
 * Moshi delivers value as a String, Double, Boolean, List or Map.
 */
data class CustomAttribute(

    @Json( name = "attribute_code") val attribute_code: String?,
    @Json( name = "value") val value: Any?
) : Serializable
