// Stand-in for Checkout.com Frames' CheckoutAPIClient (Frames is not served here). It is a billing
// stand-in: the card is checked (Luhn, expiry, CVV) and given a made-up token on the device;
// nothing is sent anywhere. The listener is called before generateToken returns.
package com.checkout.android_sdk

import android.content.Context
import com.checkout.android_sdk.Request.CardTokenisationRequest
import com.checkout.android_sdk.Response.CardTokenisationFail
import com.checkout.android_sdk.Response.CardTokenisationResponse
import com.checkout.android_sdk.Utils.Environment
import java.util.Calendar
import java.util.UUID

/**
 * The context and environment arguments are not kept, unlike the real client, which uses the
 * environment to pick the Checkout.com endpoint it calls.
 */
class CheckoutAPIClient(
    context: Context,
    private val key: String?,
    environment: Environment
) {

    interface OnTokenGenerated {
        fun onTokenGenerated(response: CardTokenisationResponse)
        fun onError(error: CardTokenisationFail)
    }

    private var listener: OnTokenGenerated? = null

    fun setTokenListener(listener: OnTokenGenerated) {
        this.listener = listener
    }

    fun generateToken(request: CardTokenisationRequest) {
        val number = request.number.orEmpty().filter { !it.isWhitespace() }
        val month = request.expiryMonth?.trim()?.toIntOrNull()
        var year = request.expiryYear?.trim()?.toIntOrNull()
        if (year != null && year < 100) year += 2000
        val cvv = request.cvv.orEmpty().trim()
        val errors = mutableListOf<String>()
        if (key.isNullOrBlank()) errors.add("public_key_required")
        if (number.length !in 12..19 || !number.all { it.isDigit() } || !luhn(number)) errors.add("card_number_invalid")
        if (month == null || month !in 1..12 || year == null) errors.add("card_expiry_date_invalid")
        else if (expired(month, year)) errors.add("card_expired")
        if (cvv.length !in 3..4 || !cvv.all { it.isDigit() }) errors.add("cvv_invalid")
        if (errors.isNotEmpty()) {
            listener?.onError(CardTokenisationFail("request_invalid", errors))
            return
        }
        val token = "tok_" + UUID.randomUUID().toString().replace("-", "").take(26)
        listener?.onTokenGenerated(CardTokenisationResponse(token))
    }

    private fun luhn(number: String): Boolean =
        number.reversed().mapIndexed { i, c ->
            val d = c - '0'
            if (i % 2 == 1) (if (d * 2 > 9) d * 2 - 9 else d * 2) else d
        }.sum() % 10 == 0

    private fun expired(month: Int, year: Int): Boolean {
        val now = Calendar.getInstance()
        val thisYear = now.get(Calendar.YEAR)
        return year < thisYear || (year == thisYear && month < now.get(Calendar.MONTH) + 1)
    }
}
