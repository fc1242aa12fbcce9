/*
 * Dismiss action for the number dialog; it only dismisses that dialog.
 */
package com.telrovia.store.ui.profile.address

import com.telrovia.store.dialogs.ASQOkCancelDialog

internal class ValidationNumberDialogDismissAction(private val dialog: ASQOkCancelDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismissDialog()
    }
}
