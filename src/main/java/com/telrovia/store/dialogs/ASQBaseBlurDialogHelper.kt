/*
 * Base for blurred dialog fragments that wrap an AlertDialog. Subclasses supply the view and
 * builder, and create() builds the dialog with the chosen flags. onCreateDialog hands that same
 * instance to the fragment, so create() must run before the fragment is shown.
 */
package com.telrovia.store.dialogs

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.telrovia.store.utils.alignBottom
import com.ms_square.etsyblur.BlurDialogFragment

abstract class ASQBaseBlurDialogHelper : BlurDialogFragment() {

    abstract val dialogView: View
    abstract val builder: AlertDialog.Builder
    var isDialogCancelable: Boolean = true
    var isBackGroundTransparent: Boolean = true
    /**
     * JvmName keeps these accessors from clashing with the fragment's own getDialog and setDialog.
     */
    @get:JvmName("getAlertDialog") @set:JvmName("setAlertDialog") var dialog: AlertDialog? = null
    var alignContentBottom = false
    fun create(): BlurDialogFragment {
        dialog = builder.setCancelable(isDialogCancelable).create()
        if (isBackGroundTransparent) {
            dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return this
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog = dialog!!

    /**
     * When the dialog is canceled
     */
    fun onCancelListener(func: () -> Unit) = builder.setOnCancelListener { func() }

    override fun onResume() {
        super.onResume()
        if (alignContentBottom)
            alignBottom()
    }

}
