/*
 * Callback that first dismisses the order-success dialog, then has the fragment show the orders
 * screen.
 */
package com.telrovia.store.ui.cart

import com.telrovia.store.dialogs.ASQPlaceOrderSuccessDialog

internal class PlaceOrderDialogDismissAndViewOrders(
    private val dialog: ASQPlaceOrderSuccessDialog,
    private val fragment: ASQSecureCheckOutFragment,
) : () -> Unit {

    override fun invoke() {
        dialog.dismissDialog()
        fragment.viewOrders()
    }
}
