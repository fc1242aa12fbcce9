/*
 * Shows one order's header details and a list of its items for cancellation, taking the order from
 * the serializable ORDER_ITEM argument. The header views and the list adapter all read from
 * orderItem, so it is loaded first in initViews before anything is bound. The adapter's click
 * callback keeps the latest item selection in selectedItems, and the cancel button closes the host
 * activity.
 */
package com.telrovia.store.ui.profile.order

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.telrovia.store.R
import com.telrovia.store.adapter.ASQMyOrderCancelListAdapter
import com.telrovia.store.network.response.order.OrderItem
import com.telrovia.store.network.response.order.OrderParentItem
import com.telrovia.store.ui.mvibase.ASQBaseFragment
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.SpacesItemDecoration
import kotlinx.android.synthetic.main.fragment_my_order_cancel.*

class ASQMyOrderCancelFragment : ASQBaseFragment() {

    private var orderItem: OrderParentItem? = null
    private var selectedItems: ArrayList<OrderItem>? = null

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // If there are no arguments or no ORDER_ITEM entry, orderItem stays null and every view
        // below is given null values.
        arguments?.let {
            val data = it.getSerializable("ORDER_ITEM")
            if (data != null) {
                orderItem = data as OrderParentItem
            }
        }

        orderId.also { ASQUtils.setValueToView(it,orderItem?.increment_id) }
        placedOn.also { ASQUtils.setValueToView(it,ASQUtils.getDate(activityContext,orderItem?.created_at,"yyyy-MM-dd hh:mm:ss","MMM dd, yyyy")) }
        deliveredOn.also { ASQUtils.setValueToView(it,ASQUtils.getDate(activityContext,orderItem?.created_at,"yyyy-MM-dd hh:mm:ss","MMM dd, yyyy")) }

        myOrderCancelList.layoutManager = LinearLayoutManager(activityContext)
        myOrderCancelList.addItemDecoration(SpacesItemDecoration(0, 0, ASQUtils.getDimen(activityContext,R.dimen.margin_medium), false))
        myOrderCancelList.adapter = ASQMyOrderCancelListAdapter(activityContext,orderItem?.items,orderItem?.order_currency_code,object : ASQMyOrderCancelListAdapter.ItemClickListener{
            override fun onItemClick(selectedItems: ArrayList<OrderItem>) {
                // Each callback replaces the stored reference with the list the adapter passes in,
                // so only the latest selection is kept.
                this@ASQMyOrderCancelFragment.selectedItems = selectedItems
            }
        })

        cancel.setOnClickListener {
            // Finishes the whole host activity, not just this fragment.
            activityContext.finish()
        }

        confirm.setOnClickListener {

        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_order_cancel
    }
}
