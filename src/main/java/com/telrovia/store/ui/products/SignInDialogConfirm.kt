/*
 * Confirm action for the sign-in dialog: it closes the dialog, then asks the product details
 * fragment to open sign-in.
 */
package com.telrovia.store.ui.products

import com.telrovia.store.dialogs.ASQSignInDialog

internal class SignInDialogConfirm(
    private val dialog: ASQSignInDialog, private val fragment: ASQProductDetailsFragment
) : () -> Unit {
    override fun invoke() {
        dialog.dismissDialog()
        fragment.gotoSignIn()
    }
}
