/*
 * Cart migration body with no constructor arguments.
 */
package com.telrovia.store.network.request.cart

import com.telrovia.store.network.request.ASQBaseRequest
import com.squareup.moshi.Json

/**
 * The customer id and store id both start as null and are set through mutable properties after
 * construction.
 */
class ASQMigrateCartRequest : ASQBaseRequest() {

    @Json(name = "customerId")
    var customerId: Int? = null

    @Json(name = "storeId")
    var storeId: Int? = null

}
