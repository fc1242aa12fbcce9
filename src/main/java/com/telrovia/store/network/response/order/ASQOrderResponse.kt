/*
 * Moshi model for an order list reply, holding the parsed order items and total_count, each
 * defaulting to null.
 */
package com.telrovia.store.network.response.order

import com.telrovia.store.network.response.ASQBaseResponse
import com.squareup.moshi.Json

class ASQOrderResponse(@Json(name = "items") var items: List<OrderParentItem>? = null,
                       @Json(name = "total_count") var totalCount : Int? = null) : ASQBaseResponse()
