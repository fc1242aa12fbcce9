/*
 * Captures the List<GiftCard> generic type so Gson can read it at runtime when parsing.
 */
package com.telrovia.store.ui.cart

import com.telrovia.store.model.GiftCard
import com.google.gson.reflect.TypeToken

class ASQCartCheckOutFragmentGiftCardTypeToken: TypeToken<List<GiftCard>>()
