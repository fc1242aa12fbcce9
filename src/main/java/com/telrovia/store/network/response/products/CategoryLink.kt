/*
 * Links a product to one category by id and position, both nullable.
 */
package com.telrovia.store.network.response.products

import com.squareup.moshi.Json

import java.io.Serializable

data class CategoryLink(

    @Json( name = "category_id") val category_id: String?,
    @Json( name = "position") val position: Int?
) : Serializable
