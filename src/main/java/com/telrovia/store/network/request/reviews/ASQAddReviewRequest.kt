/*
 * Wraps a Review under JSON key productReview as an ASQBaseRequest body.
 */
package com.telrovia.store.network.request.reviews

import com.telrovia.store.network.request.ASQBaseRequest
import com.squareup.moshi.Json

class ASQAddReviewRequest(
    @Json(name = "productReview")
    var productReview: Review? = null
) : ASQBaseRequest()
