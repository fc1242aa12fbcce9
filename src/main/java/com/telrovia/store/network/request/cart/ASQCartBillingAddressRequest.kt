/*
 * Request body that sets a billing address on a cart and extends ASQBaseRequest.
 */
package com.telrovia.store.network.request.cart

import com.telrovia.store.model.ASQUserAddress
import com.telrovia.store.network.request.ASQBaseRequest
import com.squareup.moshi.Json

class ASQCartBillingAddressRequest(
    @Json(name = "cartId")
    var cartId: Int? = null,
    @Json(name = "useForShipping")
    var useForShipping: Boolean = false,
    @Json(name = "address")
    var address: ASQUserAddress? = null
) : ASQBaseRequest()
