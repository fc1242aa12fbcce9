/*
 * Function object whose call ignores the given permission names and does nothing.
 */
package com.telrovia.store.ui.cart

internal object MakePaymentNoOpCheckoutPermanentlyDenied : (Array<String>) -> Unit  {

    override fun invoke(permissions: Array<String>) {
    }
}
