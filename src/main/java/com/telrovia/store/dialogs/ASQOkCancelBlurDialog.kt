/*
 * Wraps the ok/cancel layout in a blur dialog helper. The layout is inflated once and handed to an
 * AlertDialog builder, and the message, ok and cancel views are looked up lazily from that same
 * view tree. Callers set the text and the click handlers, and dismissal goes through getDialog().
 */
package com.telrovia.store.dialogs

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.telrovia.store.R
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.gone

class ASQOkCancelBlurDialog(context: Context) : ASQBaseBlurDialogHelper() {

    /**
     * Declared before builder on purpose: builder's initializer reads this delegate, so moving it
     * lower would reach an uninitialised delegate during construction.
     */
    override val dialogView: View by lazy {
        LayoutInflater.from(context).inflate(
            R.layout.dialog_ok_cancel,
            null
        )
    }

    /**
     * This runs when the object is constructed, before the fragment has a context of its own, so
     * it uses the context handed to the constructor.
     */
    override val builder: AlertDialog.Builder = AlertDialog.Builder(context).setView(
        dialogView
    )

    private val message: TextView by lazy {
        dialogView.findViewById(R.id.message)
    }
    private val Okay: TextView by lazy {
        dialogView.findViewById(R.id.ok)
    }
    private val cancel: TextView by lazy {
        dialogView.findViewById(R.id.cancel)
    }

    fun setMessage(msg: String) {
        ASQUtils.setValueToView(message, msg)
    }

    fun hideCancel() {
        gone(cancel)
    }

    fun setOkButtonText(text: String) {
        ASQUtils.setValueToView(Okay, text)
    }

    fun setTextAlignCenter() {
        message.gravity = Gravity.CENTER
    }

    fun dismissDialog() {
        getDialog()?.dismiss()
    }

    fun cancelClickListener(func: (() -> Unit)? = null) {
        setClickListener(cancel, func)
    }

    fun removeItemOkayClickListener(func: (() -> Unit)? = null) {
        setClickListener(Okay,func)
    }

    /**
     * A null func still installs a listener that does nothing, so it replaces any earlier handler
     * on that view.
     */
    private fun setClickListener(view: View, func: (() -> Unit)?) {
        view.setOnClickListener { func?.invoke() }
    }

}
