/*
 * Invoked with a permission array it ignores, then calls the fragment's makeTabbyCheckout.
 */
package com.telrovia.store.ui.cart

internal class MakePaymentCheckoutAction(
    private val fragment: ASQSecureCheckOutFragment,
) : (Array<String>) -> Unit {

    override fun invoke(permissions: Array<String>) {
        fragment.makeTabbyCheckout()
    }
}
