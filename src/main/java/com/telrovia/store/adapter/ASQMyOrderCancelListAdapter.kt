/*
 * Shows an order's items as checkable rows for choosing which ones to cancel, each with its name
 * and its price after the order's currency code. Checked items stay in selectedItems for the
 * adapter's lifetime. After every check change, the listener receives that same list rather than a
 * copy. A tap anywhere on the row is forwarded to its checkbox.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.network.response.order.OrderItem
import com.telrovia.store.utils.ASQUtils
import kotlinx.android.synthetic.main.my_order_cancel_item.view.*

class ASQMyOrderCancelListAdapter(
    private val context: Context, private val items: List<OrderItem>?,
    private val orderCurrencyCode : String?,
    private val itemClickListener: ItemClickListener
) :
    RecyclerView.Adapter<ASQMyOrderCancelListAdapter.OrderViewHolder>() {

    // Membership uses OrderItem equality, both when a checkbox is restored in onBindViewHolder and
    // for add and remove.
    private var selectedItems: ArrayList<OrderItem> = ArrayList()

    class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    interface ItemClickListener {
        fun onItemClick(selectedItems: ArrayList<OrderItem>)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.my_order_cancel_item, parent, false)
        return OrderViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows, so onBindViewHolder only runs when items is non-null.
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        val orderItem = items!![position]
        holder.itemView.checkbox.tag = position
        ASQUtils.setValueToView(holder.itemView.itemName, orderItem.name)
        ASQUtils.setValueToView(holder.itemView.itemPrice, orderCurrencyCode + " " + orderItem.price)

        // The change listener reads the row's OrderItem from this tag. A recycled row's checkbox
        // is set to this item's selection before the listener goes back on.
        holder.itemView.checkbox.tag = orderItem
        holder.itemView.checkbox?.setOnCheckedChangeListener(null)
        holder.itemView.checkbox?.isChecked = selectedItems.contains(orderItem)
        holder.itemView.checkbox?.setOnCheckedChangeListener { buttonView, isChecked ->
            val order = buttonView.tag as OrderItem
            if (isChecked) {
                selectedItems.add(order)
            } else {
                selectedItems.remove(order)
            }
            itemClickListener.onItemClick(selectedItems)
        }

        holder.itemView.setOnClickListener {
            // performClick toggles the checkbox, which fires the change listener above, updating
            // selectedItems and notifying itemClickListener.
            holder.itemView.checkbox?.performClick()
        }

    }
}
