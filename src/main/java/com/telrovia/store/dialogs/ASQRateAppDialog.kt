/*
 * Shows a rate-this-app prompt and exposes two hooks, one for the rate button and one for the
 * later text, each wired to a caller lambda.
 */
package com.telrovia.store.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.telrovia.store.R

class ASQRateAppDialog(private val context: Context) : ASQBaseDialogHelper() {
    override val dialogView: View by lazy {
        LayoutInflater.from(context).inflate(R.layout.dialog_rate_this_app, null) }

    override val builder: AlertDialog.Builder = AlertDialog.Builder(context).setView(dialogView)

    private val rateNow by lazy {
        dialogView.findViewById<View>(R.id.rateApp)
    }

    private val later by lazy {
        dialogView.findViewById<TextView>(R.id.later)
    }

    fun dismissDialog() {
        dialog?.dismiss()
    }

    fun laterClickListener(func: (() -> Unit)? = null) = setClickListener(later, func)

    /**
     * rateNow is looked up as a plain View, so any view type under that id works.
     */
    fun rateNowClickListener(func: (() -> Unit)? = null) = setClickListener(rateNow, func)

    /**
     * Setting a listener replaces the one before it; passing null keeps the view clickable with no
     * action.
     */
    private fun setClickListener(view: View, func: (() -> Unit)?) {
        view.setOnClickListener {
            func?.invoke()
        }
    }
}
