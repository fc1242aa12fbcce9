/*
 * Feeds a dropdown of cities, one text row per entry, with a select-city prompt forced to the top
 * of the list. Rows reuse convertViews through a holder stored in the view's tag.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.telrovia.store.R
import com.telrovia.store.network.response.store.ASQCity
import java.util.ArrayList

/**
 * This adapter helps to list city in dropdown
 */
class ASQCityAdapter(val context: Context, var cityList: ArrayList<ASQCity>?) : BaseAdapter() {
    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Inserts the prompt, with id 0, at index 0 of the caller's own list, but only when no city
     * already has that name. This way, handing the same list to another adapter does not add the
     * prompt twice. A null list stays null.
     */
    init {
        if ((cityList?.find { it.name == context.getString(R.string.select_city) } == null)) {
            cityList?.add(0, ASQCity(0, context.getString(R.string.select_city)))
        }
    }

    override fun getView(position: Int, cv: View?, parent: ViewGroup?): View {
        val retval: View?
        val holder: ItemRowHolder
        retval = if (cv == null) {
            val newCV: View = mInflater.inflate(R.layout.city_list_item, parent, false)
            holder = ItemRowHolder(newCV)
            newCV.tag = holder
            newCV
        } else {
            holder = cv.tag as ItemRowHolder
            cv
        }
        holder.label.text = cityList!![position].name
        return retval
    }

    override fun getItem(position: Int): ASQCity {
        return cityList!![position]
    }

    /**
     * A null list reports zero rows, so the view does not request any positions from it.
     */
    override fun getCount(): Int {
        return cityList?.size ?: 0
    }

    /**
     * Item ids are simply list positions.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    private class ItemRowHolder(row: View?) {
        val label: TextView

        init {
            label = row?.findViewById(R.id.cityText)!!
        }
    }
}
