/*
 * Pairs an integer image value with a title, both read by Moshi from JSON.
 */
package com.telrovia.store.model

import com.squareup.moshi.Json

import java.io.Serializable

class ASQImageItem(
    @Json(name = "image") var image: Int? = null,
    @Json(name = "title") var title: String? = null
):Serializable
