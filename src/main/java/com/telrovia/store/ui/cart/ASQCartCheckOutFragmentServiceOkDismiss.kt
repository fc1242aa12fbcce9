/*
 * A callback for the service-unavailable dialog's OK choice; like the cancel callback, it only
 * closes the dialog.
 */
package com.telrovia.store.ui.cart

import com.telrovia.store.dialogs.ASQServiceUnavailableDialog

class ASQCartCheckOutFragmentServiceOkDismiss(private val dialog: ASQServiceUnavailableDialog): Function0<Unit> {
    override fun invoke() {
        dialog.dismissDialog()
    }
}
