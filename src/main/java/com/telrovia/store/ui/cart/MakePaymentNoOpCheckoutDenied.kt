/*
 * Function object that takes permission names and does nothing with them.
 */
package com.telrovia.store.ui.cart

internal object MakePaymentNoOpCheckoutDenied : (Array<String>) -> Unit  {

    override fun invoke(permissions: Array<String>) {
    }
}
