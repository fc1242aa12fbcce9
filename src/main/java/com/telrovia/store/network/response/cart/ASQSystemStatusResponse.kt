/*
 * Maps a status reply's data, msg and success keys through Moshi; every field may be null.
 */
package com.telrovia.store.network.response.cart

import com.squareup.moshi.Json

data class ASQSystemStatusResponse(
    @Json(name = "data")
    var data: String?,
    @Json(name = "msg")
    var msg: String?,
    @Json(name = "success")
    var success: Boolean?
)
