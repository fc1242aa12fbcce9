/*
 * A callback that only closes the given OK/cancel dialog and sends no intent.
 */
package com.telrovia.store.ui.cart

import com.telrovia.store.dialogs.ASQOkCancelDialog

class ASQCartCheckOutFragmentConfirmationDialogDismiss(private val dialog: ASQOkCancelDialog): Function0<Unit> {
    override fun invoke() {
        dialog.dismissDialog()
    }
}
