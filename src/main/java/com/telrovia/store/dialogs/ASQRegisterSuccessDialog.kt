/*
 * Shows the registration-success layout in a plain dialog, letting the caller wire sign-in and
 * close actions and fill the success text. Unlike the blur variant, setMessage reads resources
 * from the context kept by the constructor, so it needs no null fallback.
 */
package com.telrovia.store.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.telrovia.store.R
import com.telrovia.store.utils.ASQUtils

class ASQRegisterSuccessDialog(private val context: Context) : ASQBaseDialogHelper() {
    override val dialogView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.dialog_register_success, null) }

    /**
     * Built at construction, which inflates the layout through the lazy dialogView immediately.
     */
    override val builder: AlertDialog.Builder = AlertDialog.Builder(context).setView(dialogView)

    private val signIn by lazy {
        dialogView.findViewById<TextView>(R.id.signIn)
    }

    private val closeDialog by lazy {
        dialogView.findViewById<RelativeLayout>(R.id.closeDialog)
    }

    private val successMessage by lazy {
        dialogView.findViewById<TextView>(R.id.successMessage)
    }

    fun dismissDialog() {
        dialog?.dismiss()
    }

    fun setMessage(message:String?,callback: () -> Unit) {
        val confirmationMessage = context.resources.getString(R.string.confirmation_email_sent_message).replace("##", "$message")
        ASQUtils.setTextViewHTML(successMessage, confirmationMessage,object: ASQUtils.ANLinkClickCallback{
            override fun onClick(title: String?, url: String?) {
                callback()
            }
        })
    }

    fun signInClick(func: (() -> Unit)? = null) = setClickListener(signIn, func)

    fun closeClick(func: (() -> Unit)? = null) = setClickListener(closeDialog, func)

    private fun setClickListener(view: View, func: (() -> Unit)?) {
        view.setOnClickListener {
            func?.invoke()
        }
    }
}
