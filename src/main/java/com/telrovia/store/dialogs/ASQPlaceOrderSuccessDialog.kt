/*
 * Builds an order-placed confirmation dialog from a layout and lets the caller attach actions to
 * its close control and its view-orders text. The inherited dialog is used only through null-safe
 * calls, so dismissing it or adding a dismiss listener does nothing until the base class has
 * created it.
 */
package com.telrovia.store.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.telrovia.store.R

class ASQPlaceOrderSuccessDialog(private val context: Context) : ASQBaseDialogHelper() {
    override val dialogView: View by lazy { LayoutInflater.from(context).inflate(R.layout.dialog_place_order_success, null) }

    /**
     * Created eagerly at construction, so setView forces the lazy layout inflation right away.
     */
    override val builder: AlertDialog.Builder = AlertDialog.Builder(context).setView(dialogView)

    private val viewOrders by lazy { dialogView.findViewById<TextView>(R.id.viewOrders) }
    private val closeDialog by lazy { dialogView.findViewById<RelativeLayout>(R.id.closeDialog) }

    fun dismissDialog() {
        dialog?.dismiss()
    }

    fun onDismiss(onDismiss: () -> Unit) {
        dialog?.setOnDismissListener { onDismiss() }
    }

    fun cancelClickListener(func: (() -> Unit)? = null) = setClickListener(closeDialog, func)

    fun viewOrderClickListener(func: (() -> Unit)? = null) = setClickListener(viewOrders, func)

    /**
     * Each call replaces the view's previous listener; a null func leaves the view clickable but
     * doing nothing.
     */
    private fun setClickListener(view: View, func: (() -> Unit)?) {
        view.setOnClickListener {
            func?.invoke()
        }
    }
}
