/*
 * Request body with one nullable field, sent as countryId.
 */
package com.telrovia.store.network.request

import com.squareup.moshi.Json

class ASQStoreListRequest : ASQBaseRequest() {

    @Json(name = "countryId")
    var countryId: Int? = null
}
