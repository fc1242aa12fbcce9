/*
 * Models the store's currency settings as Moshi reads them from JSON, including a list of
 * ExchangeRate entries. Both classes implement Serializable, so the whole object, rates included,
 * can be Java-serialized.
 */
package com.telrovia.store.network.response.currency

import com.squareup.moshi.Json
import java.io.Serializable

/**
 * The two symbol fields are typed Any?, so Moshi accepts any JSON value there, such as a string or
 * null. Callers must check the type before using them.
 */
data class ASQCurrencyResponse(
    @Json(name = "base_currency_code") var base_currency_code: String? = null,
    @Json(name = "base_currency_symbol") var base_currency_symbol: Any? = null,
    @Json(name = "default_display_currency_code") var default_display_currency_code: String? = null,
    @Json(name = "default_display_currency_symbol") var default_display_currency_symbol: Any? = null,
    @Json(name = "available_currency_codes") var available_currency_codes: List<String>? = null,
    @Json(name = "exchange_rates") var exchange_rates: List<ExchangeRate>? = null
) : Serializable
