/*
 * Shows shipping methods as a checkbox list, with carrier title and tax-inclusive price, and
 * remembers one selected method by its method_code. A checkbox click stores the clicked position
 * and code, then rebinds all rows. Each bind checks only the row whose non-blank code matches and
 * re-invokes the select listener for it. The listener therefore fires whenever the selected row is
 * bound, not just once per click.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.network.response.cart.ASQShippingMethodResponse
import com.telrovia.store.utils.ASQAnalyticsUtils.funnelShippingMethod
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils.roundTwoDecimals
import com.telrovia.store.utils.ASQUtils.setValueToView
import com.telrovia.store.views.ASQRalewayBoldTextView
import com.telrovia.store.views.ASQRalewayMediumTextView

class ASQShippingMethodAdapter(
    private val context: Context,
    private val precisionLevel: Int?
) :
    RecyclerView.Adapter<ASQShippingMethodAdapter.ShippingMethodViewHolder>() {
    /**
     * Receives the selected method each time its checked row is bound.
     */
    private var onShippingMethodSelect: ((shippingResponse: ASQShippingMethodResponse) -> Unit)? =
        null

    fun setShippingMethodSelectListener(onShippingMethodSelect: ((response: ASQShippingMethodResponse) -> Unit)? = null) {
        this.onShippingMethodSelect = onShippingMethodSelect
    }

    private var shippingResponse: List<ASQShippingMethodResponse>? = null
    /**
     * Selection is kept by code, not position, and setShippingMethod does not reset it. A new list
     * containing the same code shows that method as still selected.
     */
    private var selectedMethodCode: String? = null
    /**
     * Stays -1 until the first click. It is used only to send the funnel event once.
     */
    private var selectedPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShippingMethodViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_shipping_method, parent, false)
        return ShippingMethodViewHolder(view)
    }

    override fun getItemCount(): Int {
        return shippingResponse?.size ?: 0
    }

    override fun onBindViewHolder(holder: ShippingMethodViewHolder, position: Int) {
        val shippingMethodResponse = shippingResponse!![position]
        // The row's position is stored in the tag so the click listener can find which method was
        // tapped.
        holder.itemView.findViewById<CheckBox>(R.id.shippingMethodSelect).tag =
            holder.adapterPosition
        // Blank or null codes never count as checked, even when selectedMethodCode is also null.
        holder.itemView.findViewById<CheckBox>(R.id.shippingMethodSelect).isChecked =
            (selectedMethodCode == shippingMethodResponse.method_code && shippingMethodResponse.method_code.isNullOrBlank()
                .not())
        if (holder.itemView.findViewById<CheckBox>(R.id.shippingMethodSelect).isChecked) {
            onShippingMethodSelect?.invoke(shippingMethodResponse)
        }
        val shippingMethodName =
            holder.itemView.findViewById<ASQRalewayMediumTextView>(R.id.shippingMethodName)
        setValueToView(shippingMethodName, shippingMethodResponse.carrier_title)

        val shippingMethodPrice =
            holder.itemView.findViewById<ASQRalewayBoldTextView>(R.id.shippingMethodPrice)
        setValueToView(
            shippingMethodPrice,
            "${ASQPreference.getCurrencyCode(context)} ${
                roundTwoDecimals(
                    context,
                    shippingMethodResponse.price_incl_tax,
                    precisionLevel
                )
            }"
        )

        holder.itemView.findViewById<CheckBox>(R.id.shippingMethodSelect).setOnClickListener {
            // Track only the first shipping method selection
            if (selectedPosition == -1)
                funnelShippingMethod(context)
            // After this, notifyDataSetChanged rebinds every row. The clicked row binds as
            // checked, which invokes onShippingMethodSelect.
            selectedPosition = it.tag as Int
            selectedMethodCode = shippingResponse!![it.tag as Int].method_code
            notifyDataSetChanged()
        }
    }

    /**
     * The list is replaced and all rows are redrawn. The stored selection is left unchanged.
     */
    fun setShippingMethod(methodResponse: List<ASQShippingMethodResponse>?) {
        this.shippingResponse = methodResponse
        notifyDataSetChanged()
    }

    class ShippingMethodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
