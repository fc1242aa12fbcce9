package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json

/**
 * Magento's gift message body for one cart item: {"giftMessage": {"sender", "recipient", "message"}}.
 */
class ASQGiftMessageRequest(
    @Json(name = "giftMessage")
    var giftMessage: GiftMessage? = null
)

class GiftMessage(
    @Json(name = "sender")
    var sender: String? = null,
    @Json(name = "recipient")
    var recipient: String? = null,
    @Json(name = "message")
    var message: String? = null
)
