/*
 * Dismiss action for the sign-in dialog; it only closes the dialog.
 */
package com.telrovia.store.ui.products

import com.telrovia.store.dialogs.ASQSignInDialog

internal class SignInDialogDismiss(
    private val dialog: ASQSignInDialog
) : () -> Unit {
    override fun invoke() {
        dialog.dismissDialog()
    }
}
