package com.telrovia.store.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.telrovia.store.R
import com.telrovia.store.utils.ASQUtils

class ASQPasswordErrorBlurDialog(context: Context) : ASQBaseBlurDialogHelper() {

    override val dialogView: View by lazy {
        LayoutInflater.from(context).inflate(
            R.layout.dialog_password_error,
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

    private val btnOk: TextView by lazy {
        dialogView.findViewById(R.id.btnOk)
    }

    private val messageTextview: TextView by lazy {
        dialogView.findViewById(R.id.message)
    }

    /**
     * Does nothing when getDialog() returns null.
     */
    fun dismissDialog() {
        getDialog()?.dismiss()
    }

    fun setMessage(message: String?) {
        ASQUtils.setValueToView(messageTextview, message)
    }

    fun okClick(func: (() -> Unit)? = null) {
        setClickListener(btnOk, func)
    }

    /**
     * Each call replaces the earlier listener, and a null func leaves btnOk doing nothing. Tapping
     * never closes the dialog unless func calls dismissDialog.
     */
    private fun setClickListener(view: View, func: (() -> Unit)?) {
        view.setOnClickListener { func?.invoke() }
    }

}
