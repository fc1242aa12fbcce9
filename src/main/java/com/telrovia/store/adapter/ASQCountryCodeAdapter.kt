/*
 * Feeds a dial-code picker where each row shows a code, a flag image and a country name, with a
 * select-dial-code prompt inserted first. setSelectedItem records the chosen position and rebinds
 * every row. getView then uses that position to decide which rows hide their name.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.telrovia.store.R
import com.telrovia.store.model.ASQCountryCode
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.load
import com.telrovia.store.utils.visible
import java.util.ArrayList

class ASQCountryCodeAdapter(val context: Context, var countryList: ArrayList<ASQCountryCode>) :
    BaseAdapter() {
    private val mInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * A value of -1 means nothing is selected yet, so only the prompt row hides its name.
     */
    private var selectedPos = -1

    /**
     * Mutates the caller's list; each construction adds one more prompt at index 0.
     */
    init {
        countryList.add(
            0,
            ASQCountryCode(name = context.getString(R.string.select_dial_code))
        )
    }

    override fun getView(position: Int, cv: View?, parent: ViewGroup?): View {
        val retval: View?
        val holder: ItemRowHolder?
        retval = if (cv == null) {
            val newCV: View = mInflater.inflate(R.layout.country_code_item, parent, false)
            holder = ItemRowHolder(newCV)
            newCV.tag = holder
            newCV
        } else {
            holder = cv.tag as ItemRowHolder
            cv
        }

        with(holder?.label) {
            this?.text = countryList[position].dial_code
        }

        with(holder?.name) {
            this?.text = countryList[position].name
        }

        holder?.flag?.load(context, countryList[position].flag)

        // The name is hidden for the prompt row and the selected row. For example, after
        // setSelectedItem(3), row 3 shows only its code and flag. Every other row is made visible
        // again, because a recycled view may have had its name hidden.
        if (position == selectedPos || position == 0)
            holder?.name?.gone()
        else
            holder?.name?.visible()

        return retval
    }

    override fun getItem(position: Int): ASQCountryCode {
        return countryList[position]
    }

    override fun getCount(): Int {
        return countryList.size
    }

    fun setSelectedItem(position: Int) {
        this.selectedPos = position
        notifyDataSetChanged()
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    private class ItemRowHolder(row: View?) {
        val label: TextView = row?.findViewById(R.id.countryCode)!!

        val flag: ImageView = row!!.findViewById(R.id.flag)

        val name: TextView = row!!.findViewById(R.id.countryName)
    }
}
