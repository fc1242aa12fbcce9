/*
 * Lists one group's sort options as check boxes and keeps a single-choice selection in a list it
 * may share with other groups. A tap clears that list, adds the tapped item, reports the list
 * through the callback and redraws.
 */
package com.telrovia.store.ui.sort.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.telrovia.store.R
import com.telrovia.store.ui.sort.ASQSortChildDataItem

/**
 * If sortDataList is null, the first click swaps in a new list that no other adapter sees.
 */
class ASQSortChildAdapter(
        private val childDataItems: ArrayList<ASQSortChildDataItem>?,
        private val context: Context,
        private val onSelectSort: ((ArrayList<ASQSortChildDataItem>)-> Unit)?,
        private var sortDataList: ArrayList<ASQSortChildDataItem>? = arrayListOf(),
) : RecyclerView.Adapter<ASQSortChildAdapter.MyViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_filter_child_listing, parent, false)
        return MyViewHolder(view)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val childDataItem: ASQSortChildDataItem? = childDataItems?.get(position)
        holder.childName.text = childDataItem?.childName

        // Matched by label, not identity, so options with equal childName show as checked
        // together.
        holder.childName.isChecked = (sortDataList?.any { it.childName == childDataItem?.childName }) ?: false
        holder.childName.setOnClickListener {
            sortDataList = sortDataList ?: arrayListOf()
            // Clearing first keeps at most one selected item.
            sortDataList?.clear()
            sortDataList?.add(childDataItem!!)
            onSelectSort?.invoke(sortDataList ?: arrayListOf())
            // A full redraw re-checks every box, unchecking the previous choice.
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return childDataItems?.size ?: 0
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val context:Context = itemView.context
        var linearLayout_childItems: LinearLayout? = null
            private set
        val childName: CheckBox = itemView.findViewById(R.id.filterData)
        override fun onClick(view: View) {}
    }


}
