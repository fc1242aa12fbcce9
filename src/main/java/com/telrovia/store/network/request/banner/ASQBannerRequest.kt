/*
 * Request body carrying one optional store view id, sent under the JSON key webStoreViewId.
 */
package com.telrovia.store.network.request.banner

import com.squareup.moshi.Json

import java.io.Serializable

class ASQBannerRequest(
    @Json(name = "webStoreViewId") var webStoreViewId: String? = null
) : Serializable
