/*
 * Wraps a nullable list of gift cards read from the JSON key gift_cards.
 */
package com.telrovia.store.model

import com.squareup.moshi.Json

import java.io.Serializable

class ASQGiftCards(
    @Json(name = "gift_cards") var giftCards: List<GiftCard>? = null
):Serializable
