/*
 * Dismiss action for the add-to-cart dialog that only closes the dialog.
 */
package com.telrovia.store.ui.products

import com.telrovia.store.dialogs.ASQAddToCartDialog

internal class AddToCartDialogDismiss(
    private val dialog: ASQAddToCartDialog
) : () -> Unit {
    override fun invoke() {
        dialog.dismissDialog()
    }
}
