/*
 * Function object taking permission names; invoking it has no effect at all.
 */
package com.telrovia.store.ui.cart

internal object MakePaymentNoOpGotoTabbyDenied : (Array<String>) -> Unit {
    override fun invoke(permissions: Array<String>) {
    }
}
