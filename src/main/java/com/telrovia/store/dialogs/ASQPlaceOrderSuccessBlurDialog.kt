/*
 * Shows an order-placed confirmation on the blur helper with two actions, a view-orders text and a
 * close container, each wired to a callback from the caller. The layout is inflated once when
 * builder is created, and both views are found lazily inside it.
 */
package com.telrovia.store.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog

import com.telrovia.store.R

class ASQPlaceOrderSuccessBlurDialog(context: Context) : ASQBaseBlurDialogHelper() {

    override val dialogView: View by lazy {
        LayoutInflater.from(context).inflate(
            R.layout.dialog_place_order_success,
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

    private val viewOrders: TextView by lazy {
        dialogView.findViewById(R.id.viewOrders)
    }
    /**
     * Typed as RelativeLayout, so the closeDialog id in the layout must be that view type, or the
     * first access throws a ClassCastException.
     */
    private val closeDialog: RelativeLayout by lazy {
        dialogView.findViewById(R.id.closeDialog)
    }

    fun dismissDialog() {
        getDialog()?.dismiss()
    }

    /**
     * Only runs func on tap and does not dismiss by itself, so callers call dismissDialog inside
     * func if the dialog should close.
     */
    fun cancelClickListener(func: (() -> Unit)? = null) {
        setClickListener(closeDialog, func)
    }

    fun viewOrderClickListener(func: (() -> Unit)? = null) {
        setClickListener(viewOrders, func)
    }

    private fun setClickListener(view: View, func: (() -> Unit)?) {
        view.setOnClickListener { func?.invoke() }
    }
}
