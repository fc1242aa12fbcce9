/*
 * Shows collapsible sort groups, each with a nested options list run by its own child adapter.
 * Each bind builds a child adapter with the same selection list and whatever click callback is set
 * at that moment, so a listener set later reaches only rows bound afterwards. Tapping a group
 * header toggles its options list and rotates the indicator.
 */
package com.telrovia.store.ui.sort.adapter

import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telrovia.store.R
import com.telrovia.store.ui.sort.ASQSortChildDataItem
import com.telrovia.store.ui.sort.ASQSortParentDataItem

class ASQSortMainAdapter(
        private val context: Context,
        private val sortDataList: ArrayList<ASQSortChildDataItem>?,
        ):
    RecyclerView.Adapter<ASQSortMainAdapter.MyViewHolder>() {

    private var onItemClick: ((ArrayList<ASQSortChildDataItem>) -> Unit)? = null
    /**
     * Adapter's own copy of the groups; setData refills it instead of replacing the reference.
     */
    var dummyParentDataItems: ArrayList<ASQSortParentDataItem>? = arrayListOf()
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_filter_parent_listing, parent, false)
        return MyViewHolder(view)
    }

    /**
     * Null data clears all groups.
     */
    fun setData(data: ArrayList<ASQSortParentDataItem>?) {
        dummyParentDataItems?.clear()
        dummyParentDataItems?.addAll(data ?: arrayListOf())
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        val dummyParentDataItem = dummyParentDataItems?.get(position)
        holder.textView_parentName.text = dummyParentDataItem?.parentName
        holder.linearLayout_childItems.layoutManager = LinearLayoutManager(context)
        // The child adapter shares sortDataList by reference, so a selection made in one group
        // shows in the others once they redraw.
        val adapter = ASQSortChildAdapter(dummyParentDataItems?.get(position)?.childDataItems, context, onItemClick, sortDataList)
        holder.linearLayout_childItems.adapter = adapter
        holder.linearLayout_childItems.setHasFixedSize(true)
    }

    override fun getItemCount(): Int {
        return dummyParentDataItems?.size ?: 0
    }

    inner class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        val context:Context = itemView.context
        val textView_parentName: TextView
        val linearLayout_childItems: RecyclerView
        val scrollIndicator: ImageView

        init {
            textView_parentName = itemView.findViewById(R.id.tv_parentName)
            linearLayout_childItems = itemView.findViewById(R.id.ll_child_items)
            // Options start expanded, so the first header tap collapses them.
            linearLayout_childItems.visibility = View.VISIBLE
            itemView.setOnClickListener(this)
            this.scrollIndicator = itemView.findViewById(R.id.scrollIndicator)
        }

        /**
         * Toggles on the current visibility, not on a stored flag.
         */
        override fun onClick(v: View) {
            if (linearLayout_childItems.visibility == View.VISIBLE) {
                linearLayout_childItems.visibility = View.GONE
                animateCollapse(scrollIndicator)
            } else {
                linearLayout_childItems.visibility = View.VISIBLE
                animateExpand(scrollIndicator)
            }
        }
    }

    /**
     * Turns the indicator from 0 to 180 degrees over 500 ms; animateCollapse runs the reverse.
     */
    private fun animateExpand(v: ImageView) {
        val anim = ObjectAnimator.ofFloat(v, "rotation", 0f, 180f)
        anim.duration = 500
        anim.start()
    }

    private fun animateCollapse(v: ImageView) {
        val anim = ObjectAnimator.ofFloat(v, "rotation", 180f, 0f)
        anim.duration = 500
        anim.start()
    }

    /**
     * Passing null stops click reports for rows bound afterwards; rows already bound keep the old
     * callback.
     */
    fun setOnItemClickListener(onItemClick: ((ArrayList<ASQSortChildDataItem>) -> Unit)? = null) {
        this.onItemClick = onItemClick
    }


}
