/*
 * Gift card request that wraps a GiftCardAccountData object under the key giftCardAccountData.
 */
package com.telrovia.store.network.request.cart

import com.telrovia.store.network.request.ASQBaseRequest
import com.squareup.moshi.Json

class ASQGiftCardRequest(
    @Json(name = "giftCardAccountData")
    var giftCardAccountData: GiftCardAccountData? = null
) : ASQBaseRequest()
