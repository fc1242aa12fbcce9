/*
 * Shows an order's items read-only: name, ordered quantity, and tax-inclusive price after the
 * order currency code. A returned-quantity section appears only for items that have returns.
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
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.visible
import kotlinx.android.synthetic.main.my_order_item.view.*
import kotlin.math.roundToInt

class ASQMyOrderItemAdapter(
    private val context: Context, private val items: List<OrderItem>?,
    private val orderCurrencyCode : String?
) :
    RecyclerView.Adapter<ASQMyOrderItemAdapter.OrderItemViewHolder>() {

    class OrderItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderItemViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.my_order_item, parent, false)
        return OrderItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows, so the !! in onBindViewHolder is only reached with a list.
        return items?.size ?: 0
    }

    override fun onBindViewHolder(holder: OrderItemViewHolder, position: Int) {
        val orderItem = items!![position]
        ASQUtils.setValueToView(holder.itemView.itemName, orderItem.name)
        // The float quantity is rounded to the nearest whole number, for example 2.0 shows as 2
        // and 2.6 as 3.
        ASQUtils.setValueToView(holder.itemView.itemUnitNo, "${orderItem.qty_ordered?.roundToInt()}")
        ASQUtils.setValueToView(holder.itemView.itemPrice, orderCurrencyCode + " " + orderItem.price_incl_tax)
        // A null qty_returned counts as 0. The section is hidden again for zero, so a recycled row
        // does not keep a previous item's returns. The returned count is not rounded, so 1.0 is
        // passed as "1.0".
        if ((orderItem.qty_returned ?: 0f) > 0f){
            holder.itemView.itemReturnedLayout.visible()
            ASQUtils.setValueToView(holder.itemView.itemReturned, "${orderItem.qty_returned}")
        }else{
            holder.itemView.itemReturnedLayout.gone()

        }

    }
}
