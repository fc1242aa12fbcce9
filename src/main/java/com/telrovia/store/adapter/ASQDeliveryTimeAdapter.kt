/*
 * Shows a list of delivery days, each with a nested three-column grid of time slots, and clears
 * the earlier choice when a different slot is tapped. A slot tap starts in the grid adapter,
 * passes through the row holder, which adds the row's current day, and reaches the lambda built in
 * onBindViewHolder. That lambda forwards the day and slot to callBack, then uses the shared
 * selectedDay and lastSelectionTime fields to unselect the earlier slot and redraw its row.
 */
package com.telrovia.store.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.telrovia.store.R
import com.telrovia.store.model.ASQDeliveryTime
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.gridLayoutManager
import kotlinx.android.synthetic.main.item_delivery_time.view.*

class ASQDeliveryTimeAdapter(
    private val days: List<ASQDeliveryTime>,
    private val callBack: (ASQDeliveryTime, ASQDeliveryTime.Time) -> Unit
) : RecyclerView.Adapter<ASQDeliveryTimeAdapter.ViewHolder>() {

    // The day of the last tapped slot. It is matched back to the list by its index field, not by
    // reference.
    private var selectedDay: ASQDeliveryTime? = null
    // Grid position of the last tapped slot within selectedDay's time list. -1 means nothing has
    // been tapped yet, so no clearing happens.
    private var lastSelectionTime = -1

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        // The day of the latest bind, which the grid's listener reports.
        private lateinit var boundDay: ASQDeliveryTime

        fun bind(
            asqDeliveryTime: ASQDeliveryTime,
            callBack: (ASQDeliveryTime, ASQDeliveryTime.Time, Int) -> Unit
        ) {
            // The grid adapter is created once, with a lambda that reads boundDay. Reassigning it
            // on every bind makes a recycled row report the day it now shows, not the first day it
            // was bound to.
            boundDay = asqDeliveryTime
            // Recycled holders keep their layout manager and adapter, so both are set up only on
            // the first bind. Later binds only swap the slot list.
            if (itemView.gridTime.layoutManager == null) {
                itemView.gridTime.gridLayoutManager(
                    ASQUtils.getDimen(itemView.context, R.dimen.margin_normal),
                    totalColumn = 3
                )
            }

            itemView.tvDay.text = asqDeliveryTime.day

            if (itemView.gridTime.adapter == null) {
                itemView.gridTime.adapter =
                    ASQDeliveryTimeGridAdapter { position, time ->
                        callBack(
                            boundDay, time, position
                        )
                    }
            }
            (itemView.gridTime.adapter as? ASQDeliveryTimeGridAdapter)?.apply {
                updateList(asqDeliveryTime.time)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflatedView = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_delivery_time, parent, false)
        return ViewHolder(inflatedView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = days[position]
        // Runs on a slot tap. Example: slot 2 of the day with index 0 is selected, then slot 1 of
        // the day with index 3 is tapped. The indexes differ, so day 0's time[2] is unselected and
        // its row redrawn, then the state becomes (3, 1). Tapping slot 1 of day 3 again skips the
        // clearing.
        holder.bind(item) { asqDeliveryTime: ASQDeliveryTime, time: ASQDeliveryTime.Time, pos: Int ->
            callBack(
                asqDeliveryTime, time
            )
            // Clear the previously selected time slot and refresh its day row, unless the same slot
            // was tapped again
            if (lastSelectionTime != -1 && selectedDay != null &&
                (selectedDay?.index != asqDeliveryTime.index || lastSelectionTime != pos)) {
                // withIndex supplies the adapter position that notifyItemChanged needs. If no day
                // matches, nothing is cleared.
                days.withIndex().firstOrNull {
                    it.value.index == selectedDay?.index
                }?.apply {
                    this.value.time[lastSelectionTime].isSelected = false
                    notifyItemChanged(this.index)
                }
            }
            lastSelectionTime = pos
            selectedDay = asqDeliveryTime
        }
    }

    override fun getItemCount(): Int {
        return days.size
    }
}
