/*
 * Shows the same add-to-cart confirmation as a plain AlertDialog wrapper. The layout is inflated
 * when the builder is made, and product details and click callbacks are set on its views. The base
 * class's create() then turns the builder into the dialog. Clicks only invoke the given lambdas
 * and never close the dialog themselves.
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

class ASQAddToCartDialog(private val context: Context) : ASQBaseDialogHelper() {

    override val dialogView by lazy { LayoutInflater.from(context).inflate(R.layout.dialog_add_to_cart, null) }
    override val builder = AlertDialog.Builder(context).setView(dialogView)
    private val gotoCart: View by lazy { dialogView.findViewById(R.id.goToCart) }
    private val dismiss: View by lazy { dialogView.findViewById(R.id.dismiss) }
    private val productImage: ImageView by lazy { dialogView.findViewById(R.id.product_image) }
    private val productName: TextView by lazy { dialogView.findViewById(R.id.product_name) }

    fun dismissDialog() {
        // Does nothing if create() has not been called yet, since dialog stays null until then.
        dialog?.dismiss()
    }

    /**
     * To Set Product Details For The Product That Was Added to the cart
     */
    fun setProductDetails(name: String?, image: String?) {
        image?.let {
            productImage.load(context, it, R.drawable.placeholder)
        }
        // A null name gives a null text and skips the concatenation, while a name like "Mug"
        // becomes "Mug " plus the cart string.
        productName.setValueToView(name?.plus(" ")?.plus(context.getString(R.string.has_been_added_to_your_cart)))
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
}
