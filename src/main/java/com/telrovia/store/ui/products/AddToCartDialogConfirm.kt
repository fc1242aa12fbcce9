/*
 * Confirm action for the add-to-cart dialog: it closes the dialog, sets the host activity's result
 * to OK and then finishes it, so the caller receives RESULT_OK.
 */
package com.telrovia.store.ui.products

import android.app.Activity
import com.telrovia.store.dialogs.ASQAddToCartDialog

internal class AddToCartDialogConfirm(
    private val dialog: ASQAddToCartDialog,
    private val fragment: ASQProductDetailsFragment
) : () -> Unit {
    override fun invoke() {
        dialog.dismissDialog()
        fragment.activityContext.setResult(Activity.RESULT_OK)
        fragment.activityContext.finish()
    }
}
