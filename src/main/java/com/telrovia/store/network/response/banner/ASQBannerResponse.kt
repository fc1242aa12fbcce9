/*
 * Extends ASQBaseResponse with a list of ASQBanner read from the JSON key data.
 */
package com.telrovia.store.network.response.banner

import com.telrovia.store.network.response.ASQBaseResponse
import com.squareup.moshi.Json

class ASQBannerResponse(
    @Json(name = "data") var data: List<ASQBanner>? = null
) : ASQBaseResponse()
