/*
 * Function object taking an array of permission names; its call does nothing.
 */
package com.telrovia.store.ui.cart

internal object MakePaymentNoOpGotoTabbyPermanentlyDenied : (Array<String>) -> Unit {

    override fun invoke(permissions: Array<String>) {
    }
}
