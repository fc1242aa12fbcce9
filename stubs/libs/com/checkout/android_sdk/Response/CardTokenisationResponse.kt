// Stand-in for Checkout.com Frames' CardTokenisationResponse (Frames is not served here): the card
// token and the card facts that may be shown.
package com.checkout.android_sdk.Response

class CardTokenisationResponse(
    val type: String?,
    val token: String?,
    val expiresOn: String?,
    val expiryMonth: String?,
    val expiryYear: String?,
    val last4: String?,
    val bin: String?,
    val name: String?
)
