/*
 * A callback for the service-unavailable dialog's cancel choice; it only closes that dialog.
 */
package com.telrovia.store.ui.cart

import com.telrovia.store.dialogs.ASQServiceUnavailableDialog

class ASQCartCheckOutFragmentServiceCancelDismiss(private val dialog: ASQServiceUnavailableDialog): Function0<Unit> {
    override fun invoke() {
        dialog.dismissDialog()
    }
}
