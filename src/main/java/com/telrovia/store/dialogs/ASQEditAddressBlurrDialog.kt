/*
 * Wraps the address edit layout in an AlertDialog builder and exposes it through
 * ASQBaseBlurDialogHelper, which supplies the dialog field used for dismissal. Callers show or
 * hide the default billing, default shipping and delete rows, then attach a callback to each
 * action; every row view is looked up lazily in the one inflated layout.
 */
package com.telrovia.store.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.telrovia.store.R
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.visible

class ASQEditAddressBlurrDialog(context: Context) : ASQBaseBlurDialogHelper() {

    /**
     * Inflated without a parent view, so it stays detached until setView on the builder hands it
     * to the dialog.
     */
    override val dialogView by lazy {
        LayoutInflater.from(context).inflate(R.layout.dialog_address_edit, null)
    }
    /**
     * Runs at construction and so inflates the lazy dialogView right away, with the context the
     * caller passes in.
     */
    override val builder = AlertDialog.Builder(context).setView(dialogView)

    /**
     * Each lookup below runs once, on first access, and searches only within dialogView.
     */
    private val dividerMakeDefaultBilling by lazy {
        dialogView.findViewById<View>(R.id.dividerMakeDefaultBilling)
    }
    private val makeAddressDefaultBilling by lazy {
        dialogView.findViewById<TextView>(R.id.makeAddressDefaultBilling)
    }
    private val dividerMakeDefaultShipping by lazy {
        dialogView.findViewById<View>(R.id.dividerMakeDefaultShipping)
    }
    private val makeAddressDefaultShipping by lazy {
        dialogView.findViewById<TextView>(R.id.makeAddressDefaultShipping)
    }

    private val editAddress by lazy {
        dialogView.findViewById<TextView>(R.id.editAddress)
    }

    private val deleteAddress by lazy {
        dialogView.findViewById<TextView>(R.id.deleteAddress)
    }
    private val cancelButton by lazy {
        dialogView.findViewById<TextView>(R.id.cancel_button)
    }


    /**
     * Does nothing while the base class's dialog is still null.
     */
    fun dismissDialog() {
        dialog?.dismiss()
    }

    /**
     * The row and its divider change together, so a hidden row leaves no stray separator; passing
     * false restores both.
     */
    fun hideDefaultBilling(isHidden: Boolean) {
        if (isHidden) {
            makeAddressDefaultBilling.gone()
            dividerMakeDefaultBilling.gone()
        } else {
            makeAddressDefaultBilling.visible()
            dividerMakeDefaultBilling.visible()
        }

    }

    fun hideDelete(isHidden: Boolean) {
        if (isHidden) {
            deleteAddress.gone()
        } else {
            deleteAddress.visible()
        }
    }

    fun hideDefaultShipping(isHidden: Boolean) {
        if (isHidden) {
            makeAddressDefaultShipping.gone()
            dividerMakeDefaultShipping.gone()
        } else {
            makeAddressDefaultShipping.visible()
            dividerMakeDefaultShipping.visible()
        }
    }

    /**
     * Each of these setters replaces whatever listener was set on that view before, so only the
     * latest callback runs.
     */
    fun cancelClickListener(func: (() -> Unit)? = null) {
        setClickListener(cancelButton, func)
    }

    fun deleteAddressClickListener(func: (() -> Unit)? = null) {
        setClickListener(deleteAddress, func)
    }

    fun editAddressClickListener(func: (() -> Unit)? = null) {
        setClickListener(editAddress, func)
    }

    fun makeAddressDefaultBillingClickListener(func: (() -> Unit)? = null) {
        setClickListener(makeAddressDefaultBilling, func)
    }


    fun makeAddressDefaultShippingClickListener(func: (() -> Unit)? = null) {
        setClickListener(makeAddressDefaultShipping, func)
    }

    /**
     * func is checked at every click, so a null callback, the default, leaves the view clickable
     * but with no effect.
     */
    private fun setClickListener(view: View, func: (() -> Unit)?) {
        view.setOnClickListener {
            func?.invoke()
        }
    }
}
