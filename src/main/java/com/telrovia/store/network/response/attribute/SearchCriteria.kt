/*
 * Wraps filter_groups, typed List<Any>?, so Moshi parses its elements as generic values.
 */
package com.telrovia.store.network.response.attribute

import com.squareup.moshi.Json

import java.io.Serializable

data class SearchCriteria(
    @Json(name = "filter_groups") val filter_groups: List<Any>?
) : Serializable
