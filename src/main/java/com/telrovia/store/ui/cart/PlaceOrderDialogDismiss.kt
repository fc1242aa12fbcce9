/*
 * Callback that dismisses the given order-success dialog when it is invoked.
 */
package com.telrovia.store.ui.cart

import com.telrovia.store.dialogs.ASQPlaceOrderSuccessDialog

internal class PlaceOrderDialogDismiss(
    private val dialog: ASQPlaceOrderSuccessDialog,
) : () -> Unit {

    override fun invoke() {
        dialog.dismissDialog()
    }
}
