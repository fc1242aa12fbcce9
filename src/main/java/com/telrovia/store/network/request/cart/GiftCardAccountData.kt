/*
 * Moshi-mapped payload that carries a string list under the "gift_cards" key.
 */
package com.telrovia.store.network.request.cart

import com.squareup.moshi.Json
import java.io.Serializable

class GiftCardAccountData(
    @Json(name = "gift_cards")
    var gift_cards: List<String>? = null
) : Serializable
