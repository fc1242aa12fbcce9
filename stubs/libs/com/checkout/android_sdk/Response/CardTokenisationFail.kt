// Stand-in for Checkout.com Frames' CardTokenisationFail (Frames is not served here): why a card
// was not tokenised, e.g. errorType "request_invalid" with errorCodes ["card_number_invalid"].
package com.checkout.android_sdk.Response

class CardTokenisationFail(
    val errorType: String?,
    val errorCodes: List<String>?
)
