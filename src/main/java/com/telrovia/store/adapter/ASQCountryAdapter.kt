/*
 * Feeds a dropdown of countries, showing each entry's full_name_locale, with a select-country
 * prompt placed first. Row views are recycled through a holder kept in the tag, and the row layout
 * and text id are the same ones the city list uses.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.telrovia.store.R
import com.telrovia.store.network.response.user.ASQCountriesResponse
import java.util.ArrayList

/**
 * This adapter helps to list country in dropdown
 */
class ASQCountryAdapter(val context: Context, var countryList: ArrayList<ASQCountriesResponse>?) :
    BaseAdapter() {
    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Has no duplicate check, unlike the city list. Each adapter built on a list inserts one more
     * prompt at index 0 of the caller's list; a null list is left untouched.
     */
    init {
        countryList?.add(
            0, ASQCountriesResponse(
                full_name_locale = context.getString(R.string.select_country)
            )
        )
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
        // The prompt entry sets only full_name_locale, so position 0 shows the prompt text.
        holder.label.text = countryList!![position].full_name_locale
        return retval
    }

    override fun getItem(position: Int): ASQCountriesResponse {
        return countryList!![position]
    }

    override fun getCount(): Int {
        return countryList?.size ?: 0
    }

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
