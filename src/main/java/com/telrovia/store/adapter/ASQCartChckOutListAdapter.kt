/*
 * Binds each cart item to a read-only checkout row showing its name, quantity, optional thumbnail
 * and tax-inclusive price. Callers register callbacks through the setter methods. A click on the
 * gift icon passes the bound cart item, and a tap on the row passes a new products item carrying
 * the cart item's sku. The adapter only reads the list it was given at construction.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.model.ASQCartItem
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.load
import kotlinx.android.synthetic.main.list_item_cart_checkout.view.*

class ASQCartChckOutListAdapter(
    private val activityContext: Context,
    private val cartList: ArrayList<ASQCartItem>,
    val precisionLevel: Int?,
    private val taxPercentage: Float
) : RecyclerView.Adapter<ASQCartChckOutListAdapter.CartViewHolder>() {

    // Callback slots stay null until a setter fills them; the click handlers call them with
    // ?.invoke, so a click with no listener set does nothing.
    private var onDeleteClicked: ((ASQCartItem?) -> Unit)? = null
    private var onItemClick: ((ASQProductsItem?) -> Unit)? = null
    private var onClickAddGiftCard: ((ASQCartItem) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_cart_checkout, parent, false)
        return CartViewHolder(view)
    }

    override fun getItemCount(): Int {
        return cartList.size
    }

    override fun onBindViewHolder(holder: CartViewHolder, position: Int) {
        cartList[position].let { cartItem ->
            ASQUtils.setValueToView(
                holder.itemView.cartItemName,
                cartItem.name
            )
            // A missing quantity is shown as 1.
            ASQUtils.setValueToView(
                holder.itemView.itemUnit,
                (cartItem.qty ?: 1).toString()
            )
            cartItem.extension_attributes?.thumbnail_url?.let {
                holder.itemView.itemImage.load(activityContext, it, R.drawable.placeholder)
            }
            // The unit price gets the tax percentage added, is rounded using precisionLevel, and
            // is prefixed by the stored currency code and a space.
            val price = ASQPreference.getCurrencyCode(activityContext) + " " +
                    ASQUtils.roundTwoDecimals(
                        activityContext,
                        ASQUtils.getAmountWithTax(cartItem.price, taxPercentage),
                        precisionLevel
                    )
            ASQUtils.setValueToView(holder.itemView.cartItemPrice, price)

            holder.itemView.itemGift.setOnClickListener {
                onClickAddGiftCard?.invoke(cartItem)
            }

            // The row click passes a products item built from just this cart item's sku.
            holder.itemView.setOnClickListener {
                onItemClick?.invoke(
                    ASQProductsItem(sku = cartItem.sku)
                )
            }

        }
    }

    class CartViewHolder(view: View) : RecyclerView.ViewHolder(view)

    fun setAddGiftCardClickListener(onClickAddGiftCard: ((ASQCartItem) -> Unit)? = null) {
        this.onClickAddGiftCard = onClickAddGiftCard
    }

    fun setOnItemClick(onItemClick: ((ASQProductsItem?) -> Unit)? = null) {
        this.onItemClick = onItemClick
    }

    fun setOnDeleteClicked(onDeleteClicked: ((ASQCartItem?) -> Unit)? = null) {
        this.onDeleteClicked = onDeleteClicked
    }
}
