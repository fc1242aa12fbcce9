/*
 * Wraps a service-unavailable layout in an AlertDialog and exposes a message label, an OK button
 * and a close area to callers. The layout is inflated as soon as the builder field is initialised,
 * because the builder reads dialogView while the object is built. The child views are looked up
 * lazily on first use. Callers set the text and click handlers, and the shared base class is
 * expected to provide the dialog that dismissDialog closes.
 */
package com.telrovia.store.dialogs

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.telrovia.store.R
import com.telrovia.store.utils.ASQUtils

class ASQServiceUnavailableDialog(private val context: Context) : ASQBaseDialogHelper() {
    override val dialogView by lazy {
        LayoutInflater.from(context).inflate(R.layout.dialog_service_not_available, null)
    }
    override val builder = AlertDialog.Builder(context).setView(dialogView)
    /**
     * This lookup uses an id from the com.checkout.android_sdk R class rather than the app's own
     * R.
     */
    private val message: TextView by lazy {
        dialogView.findViewById<TextView>(com.checkout.android_sdk.R.id.message)
    }

    private val Okay: TextView by lazy {
        dialogView.findViewById<TextView>(R.id.btnOk)
    }
    private val close: RelativeLayout by lazy {
        dialogView.findViewById<RelativeLayout>(R.id.close)
    }

    /**
     * The text is written through ASQUtils.setValueToView rather than directly on the TextView.
     */
    fun setMessage(msg: String) {
        ASQUtils.setValueToView(message, msg)
    }
    fun setTextAlignCenter() {
        message.gravity = Gravity.CENTER
    }

    /**
     * Because of the safe call, this does nothing while the base class's dialog is still null.
     */
    fun dismissDialog() {
        dialog?.dismiss()
    }

    fun closeClickListener(
        func: (() -> Unit)? = null
    ) {
        setClickListener(close, func)
    }

    fun okClickListener(
        func: (() -> Unit)? = null
    ) {
        setClickListener(Okay, func)
    }

    /**
     * Each call replaces the view's earlier listener, so only the latest handler runs. A null func
     * leaves the view clickable, but a tap does nothing.
     */
    private fun setClickListener(view: View, func: (() -> Unit)?){
        view.setOnClickListener { func?.invoke() }
    }
}
