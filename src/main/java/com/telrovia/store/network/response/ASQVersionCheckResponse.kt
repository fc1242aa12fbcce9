/*
 * Carries the version-check reply, with its ASQVersionData under JSON key data.
 */
package com.telrovia.store.network.response

import com.squareup.moshi.Json

data class ASQVersionCheckResponse(
    @Json(name = "data")
    val data: ASQVersionData? = null

) : ASQBaseResponse()
