/*
 * Shows attribute options as tappable chips, with at most one selected, tracked by adapter
 * position in selectedPosition. A tap toggles that position and rebinds every row so the old and
 * new rows are restyled. It then hands the tapped attribute to the listener from
 * setAttributeSelectListener. Callers can preselect with setSelectedPosition.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.network.response.attribute.ASQAttributeResponse
import com.telrovia.store.utils.ASQUtils
import kotlinx.android.synthetic.main.list_cart_item_quantiy.view.*

class ASQItemQuantityListAdapter(
    private val activityContext: Context,
    private val attributes: ArrayList<ASQAttributeResponse>
) : RecyclerView.Adapter<ASQItemQuantityListAdapter.QuantityViewHolder>() {

    // Optional; while it is null, taps still change the selection but nothing is notified.
    private var onAttributeSelect: ((ASQAttributeResponse) -> Unit)? = null
    // Adapter position of the selected option, or -1 when none is; each bind compares its row
    // position with this to pick the style.
    private var selectedPosition: Int = -1

    class QuantityViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuantityViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_cart_item_quantiy, parent, false)
        return QuantityViewHolder(view)
    }

    override fun getItemCount(): Int {
        return attributes.size
    }

    override fun onBindViewHolder(holder: QuantityViewHolder, position: Int) {
        val quantity = attributes[position]

        ASQUtils.setValueToView(holder.itemView.itemQuantity, quantity?.label)
        // The click listener below reads this tag back as the row's position when toggling the
        // selection.
        holder.itemView.itemQuantity.tag = position
        // Selected rows get the solid background, white text and bold font; all others get the
        // outlined background, blue text and light font.
        if (selectedPosition == position) {
            holder.itemView.itemQuantity.background =
                ASQUtils.getDrawable(activityContext, R.drawable.button_solid_blue_small)
            holder.itemView.itemQuantity.setTextColor(ASQUtils.getColor(activityContext, R.color.white))
            holder.itemView.itemQuantity.typeface = ASQUtils.getBoldFont(activityContext)
        } else {
            holder.itemView.itemQuantity.background =
                ASQUtils.getDrawable(activityContext, R.drawable.button_stroke_blue_small)
            holder.itemView.itemQuantity.setTextColor(
                ASQUtils.getColor(
                    activityContext,
                    R.color.text_color_blue
                )
            )
            holder.itemView.itemQuantity.typeface = ASQUtils.getLightFont(activityContext)
        }
        // A single option is always shown as selected
        if (itemCount == 1) {
            holder.itemView.itemQuantity.background =
                ASQUtils.getDrawable(activityContext, R.drawable.button_solid_blue_small)
            holder.itemView.itemQuantity.setTextColor(ASQUtils.getColor(activityContext, R.color.white))
            holder.itemView.itemQuantity.typeface = ASQUtils.getBoldFont(activityContext)
        }
        // With selectedPosition 2, tapping the row tagged 2 sets it to -1, and tapping the row
        // tagged 4 sets it to 4. The listener then gets this row's attribute in both cases, even
        // when the tap cleared the selection.
        holder.itemView.itemQuantity.setOnClickListener {
            // Clicking the selected item again clears the selection
            selectedPosition =
                if (selectedPosition != holder.itemView.itemQuantity.tag as Int) holder.itemView.itemQuantity.tag as Int else -1
            notifyDataSetChanged()
            onAttributeSelect?.invoke(quantity)
        }
    }

    fun setAttributeSelectListener(onAttributeSelect: ((ASQAttributeResponse) -> Unit)? = null) {
        this.onAttributeSelect = onAttributeSelect
    }

    // Returns null instead of throwing when the list is empty or the position is past the end, for
    // example position 3 on a three-item list.
    fun getItemAt(position: Int): ASQAttributeResponse? {
        return if (attributes.isNotEmpty() && attributes.size > position) attributes[position] else null
    }

    // Pass -1 to show nothing as selected; all rows are rebound so their styles follow, and the
    // attribute listener is not called.
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }
}
