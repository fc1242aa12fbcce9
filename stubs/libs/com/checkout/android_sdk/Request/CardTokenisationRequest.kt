// Stand-in for Checkout.com Frames' CardTokenisationRequest (Frames is not served here): the card
// details to tokenise. Expiry month and year are text, e.g. "06" and "27".
package com.checkout.android_sdk.Request

class CardTokenisationRequest(
    val number: String?,
    name: String?,
    val expiryMonth: String?,
    val expiryYear: String?,
    val cvv: String?
)
