/*
 * Decodes a shop reply whose data key holds the ASQShop list; a missing key leaves data null, not
 * empty.
 */
package com.telrovia.store.network.response.shops

import com.telrovia.store.network.response.ASQBaseResponse
import com.squareup.moshi.Json

class ASQShopResponse(
    @Json(name = "data")
    var data: List<ASQShop>? = null,

    ) : ASQBaseResponse()
