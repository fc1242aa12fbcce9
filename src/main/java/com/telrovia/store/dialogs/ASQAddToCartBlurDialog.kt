/*
 * Shows an add-to-cart confirmation in a blurred dialog fragment. The builder sets the layout as
 * soon as the object is made, so the views exist from construction. The caller fills in the
 * product, attaches click callbacks and calls create() before the fragment is shown. Clicks only
 * run the given lambdas, so closing is left to the caller through dismissDialog.
 */
package com.telrovia.store.dialogs

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.telrovia.store.R
import com.telrovia.store.utils.ASQUtils.setValueToView
import com.telrovia.store.utils.load

class ASQAddToCartBlurDialog(context: Context) :
    ASQBaseBlurDialogHelper() {

    override val dialogView by lazy { LayoutInflater.from(context).inflate(R.layout.dialog_add_to_cart, null) }
    override val builder = AlertDialog.Builder(context, R.style.EtsyBlurAlertDialogTheme).setView(dialogView)
    private val gotoCart: View by lazy { dialogView.findViewById(R.id.goToCart) }
    private val dismiss: View by lazy { dialogView.findViewById(R.id.dismiss) }
    private val productImage: ImageView by lazy { dialogView.findViewById(R.id.product_image) }
    private val productName: TextView by lazy { dialogView.findViewById(R.id.product_name) }

    fun dismissDialog() {
        dialog?.dismiss()
    }

    /**
     * To Set Product Details For The Product That Was Added to the cart
     */
    fun setProductDetails(name: String?, image: String?) {
        image?.let {
            // Here context is the fragment's own nullable context, not the constructor argument,
            // so this needs the fragment to be attached.
            productImage.load(context!!, it, R.drawable.placeholder)
        }
        // For the name "Mug" the text is "Mug " followed by the cart string.
        productName.setValueToView(name?.plus(" ")?.plus(context?.getString(R.string.has_been_added_to_your_cart)))

    }

    fun gotoCartClickListener(func: (() -> Unit)? = null) {
        setClickListener(gotoCart, func)
    }

    fun dismissClickListener(func: (() -> Unit)? = null) {
        setClickListener(dismiss, func)
    }

    private fun setClickListener(view: View, func: (() -> Unit)?) {
        view.setOnClickListener {
            func?.invoke()
        }
    }

    fun alignContentBottom() {
        // This flag is only read in onResume, so set it before the dialog is shown.
        alignContentBottom = true
    }
}
