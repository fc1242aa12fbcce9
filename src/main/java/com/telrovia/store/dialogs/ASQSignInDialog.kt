/*
 * Wraps the sign-in prompt layout in an AlertDialog and exposes its sign-in and dismiss views to
 * callers. Inflation happens when the builder field is initialised, and each child view is found
 * on its first use. Callers attach a handler to each view and call dismissDialog to close the
 * dialog.
 */
package com.telrovia.store.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.telrovia.store.R

class ASQSignInDialog(private val context: Context) : ASQBaseDialogHelper() {
    override val dialogView by lazy {
        LayoutInflater.from(context).inflate(R.layout.dialog_sign_in, null)
    }
    override val builder = AlertDialog.Builder(context).setView(dialogView)
    private val signIn: View by lazy {
        dialogView.findViewById<View>(R.id.sign_in)
    }
    private val dismiss: View by lazy {
        dialogView.findViewById<View>(R.id.dismiss)
    }


    /**
     * Does nothing if the base class's dialog has not been created yet.
     */
    fun dismissDialog() {
        dialog?.dismiss()
    }

    fun signInClickListener(
        func: (() -> Unit)? = null
    ) {
        setClickListener(signIn, func)
    }

    fun dismissClickListener(
        func: (() -> Unit)? = null
    ) {
        setClickListener(dismiss, func)

    }
    /**
     * Setting a listener again replaces the previous one. With a null func a tap is ignored.
     */
    private fun setClickListener(view: View, func: (() -> Unit)?){
        view.setOnClickListener { func?.invoke() }
    }
}
