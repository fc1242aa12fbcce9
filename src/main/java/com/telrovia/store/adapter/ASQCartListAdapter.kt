/*
 * Binds an editable cart list where each row shows an image, a name, a tax-inclusive price and a
 * quantity stepper with increment, decrement and delete buttons. Each button's tag holds the row
 * position. The click handlers find the item in cartList by that tag, change its qty in place,
 * update the on-screen count and then pass the item to the matching callback. Deleting takes two
 * steps: the delete click records selectedPosition and notifies the listener, and a later call to
 * removeAt drops that entry and refreshes the rows. Button backgrounds and list spacing depend on
 * whether the stored language code is "ar".
 */
package com.telrovia.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.model.ASQCartItem
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.HorizontalSpacesItemDecoration
import com.telrovia.store.utils.load
import kotlinx.android.synthetic.main.list_item_cart.view.*

class ASQCartListAdapter(
    private val activityContext: Context,
    val cartList: ArrayList<ASQCartItem>,
    val precisionLevel: Int?,
    private val taxPercentage: Float
) : RecyclerView.Adapter<ASQCartListAdapter.CartViewHolder>() {

    private var incrementCartClick: ((ASQCartItem?) -> Unit)? = null
    private var deleteCartClick: ((ASQCartItem?) -> Unit)? = null
    private var decrementCartClick: ((ASQCartItem?) -> Unit)? = null
    private var onItemClick: ((ASQProductsItem?) -> Unit)? = null

    // Position of the last row whose delete button was clicked; it is NO_POSITION until then,
    // which makes removeAt do nothing.
    private var selectedPosition = RecyclerView.NO_POSITION

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_cart, parent, false)
        return CartViewHolder(view)
    }

    override fun getItemCount(): Int {
        return cartList.size
    }

    override fun onBindViewHolder(holder: CartViewHolder, position: Int) {
        cartList[position].let { cartItem ->

            holder.itemView.dialog_close.tag = position
            holder.itemView.incrementQuantity.tag = position
            holder.itemView.decrementQuantity.tag = position

            cartItem.extension_attributes?.thumbnail_url?.let {
                holder.itemView.productImage.load(
                    activityContext,
                    it,
                    R.drawable.placeholder
                )
            }
            holder.itemView.itemUnitList.layoutManager = LinearLayoutManager(
                activityContext,
                LinearLayoutManager.HORIZONTAL,
                false
            )

            // The spacing decoration gets the normal margin and a flag that is true only for the
            // "ar" language code. It is added once per row, so a rebound row keeps a single one.
            if (holder.itemView.itemUnitList.itemDecorationCount == 0) {
                holder.itemView.itemUnitList.addItemDecoration(
                    HorizontalSpacesItemDecoration(
                        ASQUtils.getDimen(activityContext, R.dimen.margin_normal),
                        ASQPreference.getLanguageCode(activityContext) == "ar"
                    )
                )
            }
            ASQUtils.setValueToView(
                holder.itemView.cartItemName,
                cartItem.name
            )
            // The item price gets the tax percentage added and is rounded using precisionLevel,
            // then shown after the currency code and a space.
            val value = ASQUtils.roundTwoDecimals(
                activityContext,
                ASQUtils.getAmountWithTax(cartItem.price, taxPercentage),
                precisionLevel
            )
            ASQUtils.setValueToView(
                holder.itemView.cartItemPrice,
                ASQPreference.getCurrencyCode(activityContext) + " " + value
            )
            // A null or zero qty is displayed as 1, but the model keeps its value until a stepper
            // button changes it; for example, qty 0 shows "1", and an increment then stores 2.
            val quantity = cartItem.qty ?: 0
            if (quantity != 0) {
                ASQUtils.setValueToView(
                    holder.itemView.quantity,
                    quantity.toString()
                )
            } else
                ASQUtils.setValueToView(
                    holder.itemView.quantity,
                    1.toString()
                )

            holder.itemView.setOnClickListener {
                onItemClick?.invoke(ASQProductsItem(sku = cartItem.sku))
            }

            // Increment starts from the number on screen, not from the model. A row showing 3
            // stores qty 4 in cartList, shows 4, and only then calls the listener, so the callback
            // sees the updated item.
            holder.itemView.incrementQuantity.setOnClickListener { view ->
                ASQUtils.getValueFromView(holder.itemView.quantity)?.toInt()
                    ?.plus(1)
                    .let {
                        cartList[view.tag as Int].qty = it
                        ASQUtils.setValueToView(
                            holder.itemView.quantity,
                            it.toString()
                        )
                        incrementCartClick?.invoke(cartList[view.tag as Int])
                    }

            }

            // Decrement also reads the on-screen number. When it shows 3, it writes 2 to both the
            // view and the model and calls the listener; when it shows 1, it rewrites 1 and calls
            // nothing.
            holder.itemView.decrementQuantity.setOnClickListener { view ->
                ASQUtils.getValueFromView(holder.itemView.quantity)?.toInt().let {
                    // The quantity is not decreased below 1
                    if (it != 1) {
                        it?.minus(1).let { newQuantity: Int? ->
                            ASQUtils.setValueToView(
                                holder.itemView.quantity,
                                newQuantity.toString()
                            )
                            cartList[view.tag as Int].qty = newQuantity
                            decrementCartClick?.invoke(cartList[view.tag as Int])
                        }
                    } else {
                        ASQUtils.setValueToView(
                            holder.itemView.quantity,
                            1.toString()
                        )
                    }
                }
            }

            // The item stays in the list here; removeAt later removes the entry at the position
            // saved on this line, so this click has to happen before that call.
            holder.itemView.dialog_close.setOnClickListener {
                selectedPosition = it.tag as Int
                deleteCartClick?.invoke(cartList[it.tag as Int])


            }


            // This "ar" check ignores case. It swaps the left and right corner drawables between
            // the two stepper buttons.
            if ("ar".equals(ASQPreference.getLanguageCode(activityContext), true)
            ) {
                holder.itemView.incrementQuantity.background = ASQUtils.getDrawable(
                    activityContext,
                    R.drawable.border_left_cornor
                )
                holder.itemView.decrementQuantity.background = ASQUtils.getDrawable(
                    activityContext,
                    R.drawable.border_right_cornor
                )
            } else {
                holder.itemView.incrementQuantity.background = ASQUtils.getDrawable(
                    activityContext,
                    R.drawable.border_right_cornor
                )
                holder.itemView.decrementQuantity.background = ASQUtils.getDrawable(
                    activityContext,
                    R.drawable.border_left_cornor
                )
            }


        }
    }

    class CartViewHolder(view: View) : RecyclerView.ViewHolder(view)


    // Removes the entry at selectedPosition and notifies the removal, then marks positions from
    // there on as changed so the shifted rows rebind and get new tags. For example, deleting index
    // 1 of 4 leaves 3 items, and the rows formerly at 2 and 3 rebind as 1 and 2.
    fun removeAt() {
        if (selectedPosition >= 0) {
            cartList.removeAt(selectedPosition)
            notifyItemRemoved(selectedPosition)
            notifyItemRangeChanged(selectedPosition, cartList.size)
        }
    }

    // Each setter replaces the stored callback; calling it with no argument clears the callback,
    // since the parameter defaults to null.
    fun setOnDeleteItemClick(deleteCartClick: ((ASQCartItem?) -> Unit)? = null) {
        this.deleteCartClick = deleteCartClick
    }

    fun setOnIncrementCartClick(incrementCartClick: ((ASQCartItem?) -> Unit)? = null) {
        this.incrementCartClick = incrementCartClick
    }

    fun setOnDecrementCartClick(decrementCartClick: ((ASQCartItem?) -> Unit)? = null) {
        this.decrementCartClick = decrementCartClick
    }

    fun setOnItemClick(onItemClick: ((ASQProductsItem?) -> Unit)? = null) {
        this.onItemClick = onItemClick
    }
}
