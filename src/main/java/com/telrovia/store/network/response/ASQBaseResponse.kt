package com.telrovia.store.network.response

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * App-server envelope shared by the responses. statusCode holds the app's own codes (10000 success,
 * 20000 failure), not the HTTP status. Both keys may be absent, as in the shop's replies.
 */
open class ASQBaseResponse(
    @Json(name = "statusCode") var statusCode: Int? = null,
    @Json(name = "message") var message: String? = null
) : Serializable
