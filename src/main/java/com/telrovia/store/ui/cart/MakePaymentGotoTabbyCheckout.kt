/*
 * Ignores the permissions and opens checkout with tabbySessionId, or an empty string when that is
 * null.
 */
package com.telrovia.store.ui.cart

internal class MakePaymentGotoTabbyCheckout(
    private val fragment: ASQSecureCheckOutFragment
) : (Array<String>) -> Unit {

    override fun invoke(permissions: Array<String>) {
        fragment.gotoTabbyCheckout(fragment.tabbySessionId.orEmpty())
    }
}
