package com.telrovia.store.network.request

import com.telrovia.store.network.response.user.ASQUserDataResponse
import com.squareup.moshi.Json

/**
 * The whole customer record, as loaded and then edited, sent under the single key "customer".
 */
class ASQAddressRequest(
    @Json(name = "customer") var customer: ASQUserDataResponse? = null
) : ASQBaseRequest()
