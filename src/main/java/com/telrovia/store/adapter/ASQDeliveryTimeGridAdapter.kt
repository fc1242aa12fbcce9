/*
 * Shows one day's time slots as buttons and reports the tapped slot's position and model to
 * onClick. The selected state comes from each slot's isSelected flag. A tap sets the flag to true
 * but never clears it. Clearing is left to the caller, which then rebinds the row.
 */
package com.telrovia.store.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.telrovia.store.R
import com.telrovia.store.model.ASQDeliveryTime
import kotlinx.android.synthetic.main.item_delivery_time_grid.view.*

class ASQDeliveryTimeGridAdapter(
    private var time: List<ASQDeliveryTime.Time> = emptyList(),
    private val onClick: (Int, ASQDeliveryTime.Time) -> Unit
) : RecyclerView.Adapter<ASQDeliveryTimeGridAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(time: ASQDeliveryTime.Time, onClick: (Int, ASQDeliveryTime.Time) -> Unit) {
            itemView.btTime.text = time.time
            itemView.btTime.isSelected = time.isSelected
            itemView.btTime.setOnClickListener {
                // Both the button and the model are marked, so the highlight shows at once and
                // survives later rebinds.
                itemView.btTime.isSelected = true
                time.isSelected = true
                // adapterPosition is read at click time, so it reflects the holder's current place
                // rather than its place when it was bound.
                onClick(adapterPosition, time)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_delivery_time_grid, parent, false)
        return ViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = time[position]
        holder.bind(item, onClick)
    }

    override fun getItemCount(): Int {
        return time.size
    }

    // The list reference is replaced, not copied, and every slot is redrawn.
    fun updateList(list: List<ASQDeliveryTime.Time>) {
        this.time = list
        notifyDataSetChanged()
    }
}
