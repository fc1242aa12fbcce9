/*
 * Each order becomes a card showing its id, its placed date, its total with the currency code, a
 * nested list of paid items, a status row, a payment row and a return link. Each bind gives the
 * nested list a new adapter and layout manager. The return link passes its current text and its
 * order to the callback given at construction.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrovia.store.R
import com.telrovia.store.network.response.order.OrderParentItem
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQStringsUtils
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.visible

import kotlinx.android.synthetic.main.list_item_my_order.view.*

import java.util.Locale

/**
 * A null orderItems counts as zero rows, and precisionLevel is passed on to the rounding of each
 * grand total.
 */
class ASQMyOrderListAdapter(private val context: Context, var orderItems: List<OrderParentItem>? = null, private val returnTypeClick: OnReturnTypeClick, val precisionLevel: Int?) : RecyclerView.Adapter<ASQMyOrderListAdapter.OrderViewHolder>() {

    /**
     * The type argument is the text the return link is showing, and orderItem is the order bound
     * to that row.
     */
    interface OnReturnTypeClick {
        fun clickReturn(type: String, orderItem: OrderParentItem)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_my_order, parent, false)
        return OrderViewHolder(view)
    }

    /**
     * A null list reports zero rows, so onBindViewHolder's !! is only reached while orderItems is
     * non-null.
     */
    override fun getItemCount(): Int = orderItems?.size ?: 0

    override fun onBindViewHolder(holder: OrderViewHolder, position: Int) {
        val orderItem = orderItems!![position]
        ASQUtils.setValueToView(holder.itemView.orderId, orderItem.increment_id)
        // created_at is parsed with the first pattern and shown in the second, month-name pattern.
        ASQUtils.setValueToView(holder.itemView.placedOn, ASQUtils.getDate(context, orderItem.created_at, "yyyy-MM-dd hh:mm:ss", "MMM dd, yyyy"))
        // The stored currency code, a space, then grand_total rounded according to precisionLevel.
        ASQUtils.setValueToView(holder.itemView.orderTotal, "${ASQPreference.getCurrencyCode(context)} ${ASQUtils.roundTwoDecimals(context, orderItem.grand_total, precisionLevel)}")

        holder.itemView.orderItemList.layoutManager = LinearLayoutManager(context)
        // Only items priced above zero are kept, and a null price counts as 0.0; prices "10", "0"
        // and null leave just the "10" item.
        val orderItemsNotFreeProducts = orderItem.items?.filter { (it.price?.toDouble() ?: 0.0) > 0.0 }
        // A nested adapter is attached only when the order has an items list.
        orderItemsNotFreeProducts?.let {
            holder.itemView.orderItemList.adapter = ASQMyOrderItemAdapter(context, orderItemsNotFreeProducts, orderItem.order_currency_code)
        }
        // The status is lowercased with the default locale before the lookup, and a null result
        // hides both the label and the value.
        val orderStatus = ASQStringsUtils.getOrderStatusByKey(context, orderItem.status?.toLowerCase(Locale.getDefault()))
        if (orderStatus != null) {
            ASQUtils.setValueToView(holder.itemView.deliveredLabel, context.getString(R.string.status))
            ASQUtils.setValueToView(holder.itemView.deliveredOn, orderStatus)
            holder.itemView.deliveredLabel.visible()
            holder.itemView.deliveredOn.visible()
        } else {
            holder.itemView.deliveredLabel.gone()
            holder.itemView.deliveredOn.gone()
        }

        // Without a payment method, the whole payment container is hidden.
        val method = orderItem.payment?.method
        if (method != null) {
            holder.itemView.paymentMethodContainer.visible()
            ASQUtils.setValueToView(holder.itemView.paymentMethod, ASQStringsUtils.getPaymentMethod(context, method))
        } else holder.itemView.paymentMethodContainer.gone()
        // Assigning paintFlags replaces any existing flags, leaving only the underline.
        holder.itemView.orderReturnType.paintFlags = Paint.UNDERLINE_TEXT_FLAG
        // The text is read when the click happens, so the callback gets whatever the link shows at
        // that moment.
        holder.itemView.orderReturnType.setOnClickListener { returnTypeClick.clickReturn("${ASQUtils.getValueFromView(holder.itemView.orderReturnType)}", orderItem) }
    }

    class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
