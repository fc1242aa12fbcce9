package com.telrovia.store.ui.cart

internal class MakePaymentCheckoutAction(
    private val fragment: ASQSecureCheckOutFragment,
) : (Array<String>) -> Unit {

    override fun invoke(p1: Array<String>) {
        fragment.makeTabbyCheckout()
    }
}
