/*
 * Builds an AlertDialog from a subclass's view and builder. The flags and the cancel listener must
 * be set before create(), which reads them once and keeps the result in dialog.
 */
package com.telrovia.store.dialogs

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.appcompat.app.AlertDialog

abstract class ASQBaseDialogHelper {

    abstract val dialogView: View
    abstract val builder: AlertDialog.Builder
    var cancelable: Boolean = true
    var dialog: AlertDialog? = null
    var isBackGroundTransparent: Boolean = true

    fun create(): AlertDialog {
        dialog = builder.setCancelable(cancelable).create()
        if (isBackGroundTransparent) {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Never null here, since it was just assigned from the builder.
        return dialog!!
    }

    /**
     * When the dialog is canceled
     */
    fun onCancelListener(func: () -> Unit) = builder.setOnCancelListener { func() }

}
