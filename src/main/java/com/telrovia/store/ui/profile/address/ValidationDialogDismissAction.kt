/*
 * Closes the given dialog and does nothing else, so no address is sent.
 */
package com.telrovia.store.ui.profile.address

import com.telrovia.store.dialogs.ASQOkCancelDialog

// Dismissing validation dialog
internal class ValidationDialogDismissAction(private val dialog: ASQOkCancelDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismissDialog()
    }
}
