// Stand-in for Checkout.com Frames' CardTokenisationResponse (Frames is not served here): the card
// token.
package com.checkout.android_sdk.Response

class CardTokenisationResponse(
    val token: String?
)
