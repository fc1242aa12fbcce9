/*
 * Feeds a spinner-style list of regions through BaseAdapter, showing each region's name in an
 * inflated row. The constructor puts a "select state" placeholder at index 0 of the given list, so
 * real regions start at position 1. Rows are recycled through convertView, with a holder kept in
 * the view's tag.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.telrovia.store.R
import com.telrovia.store.network.response.user.AvailableRegion

class ASQStateAdapter(
    val context: Context,
    var stateList: ArrayList<AvailableRegion>?
) : BaseAdapter() {

    /**
     * The placeholder is inserted into the caller's list object, so the caller sees it too. A null
     * list gets no placeholder.
     */
    init {
        // Placeholder entry shown as the first choice
        stateList?.add(
            0,
            AvailableRegion("0", "0", context.getString(R.string.select_state))
        )
    }

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ItemRowHolder
        if (convertView == null) {
            val vi = mInflater.inflate(R.layout.city_list_item, parent, false)
            view = vi
            holder = ItemRowHolder(vi)
            view.tag = holder
        } else {
            view = convertView
            // A recycled view already carries its holder in the tag, so findViewById is not
            // repeated.
            holder = convertView.tag as ItemRowHolder
        }
        holder.label.text = stateList!![position].name
        return view
    }

    override fun getItem(position: Int): AvailableRegion {
        return stateList!![position]
    }

    override fun getCount(): Int {
        return stateList?.size ?: 0
    }

    /**
     * Ids are plain positions, so id 0 is the placeholder.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Caches the label view found once at inflation for later reuse.
     */
    private class ItemRowHolder(row: View?) {
        val label: TextView = row?.findViewById(R.id.cityText) as TextView
    }
}
