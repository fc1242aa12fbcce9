/*
 * Shows the registration-success layout through the blur dialog base, with sign-in and close hooks
 * and a message filled from a string resource. setMessage inserts the given text into that
 * resource and renders it as HTML, routing link taps to a callback.
 */
package com.telrovia.store.dialogs

import android.content.Context
import android.widget.RelativeLayout
import android.widget.TextView
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import com.telrovia.store.R
import com.telrovia.store.utils.ASQUtils

class ASQRegisterSuccessBlurDialog(context: Context): ASQBaseBlurDialogHelper() {

    override val dialogView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.dialog_register_success, null) }

    /**
     * The builder and the inflated view are created when this object is constructed, before the
     * fragment has a context of its own, so they use the context handed to the constructor.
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

    /**
     * context here is the nullable one inherited through the base class, not the constructor
     * parameter, which member functions cannot see; if it is null the text view gets an empty
     * string. A null message becomes the text "null", and that replaces "##".
     */
    fun setMessage(message:String?, callback: () -> Unit) {
        val confirmationMessage = context?.resources?.getString(R.string.confirmation_email_sent_message)?.replace("##", "$message")
        // The link title and url are dropped; any link tap just runs callback.
        ASQUtils.setTextViewHTML(successMessage, confirmationMessage ?: "",object: ASQUtils.ANLinkClickCallback{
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
