/*
 * Renders one numbered square per SKU and highlights the square whose SKU matches the selected
 * one, ignoring case. A tap hands that SKU to the constructor callback, and setSelectedSku rebinds
 * every row to move the highlight.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.views.ASQRalewaySemiBoldTextView

class ASQPageNumberAdapter(val context: Context, private val skuList: List<String>, private var selectedSku: String?,
    private val listItemOnClick: (String) -> Unit) :
    RecyclerView.Adapter<ASQPageNumberAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_page_number, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return skuList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Position 0 shows "1", so the labels count from 1 while skuList indexes from 0.
        ASQUtils.setValueToView(holder.pageNumber, "${position + 1}")
        holder.pageNumber.tag = skuList[position]
        holder.pageNumber.setOnClickListener { listItemOnClick.invoke(holder.pageNumber.tag as String) }
        when {
            // A null selectedSku matches no entry because every SKU in the list is non-null, so
            // all rows keep the outlined style.
            selectedSku.equals(skuList[position], true) -> {
                holder.pageNumber.background = ASQUtils.getDrawable(context, R.drawable.button_solid_blue_squre_small)
                holder.pageNumber.setTextColor(ASQUtils.getColor(context, R.color.white))
                holder.pageNumber.typeface = ASQUtils.getBoldFont(context)
            }
            else -> {
                holder.pageNumber.background = ASQUtils.getDrawable(context, R.drawable.button_stroke_blue_squre_small)
                holder.pageNumber.setTextColor(ASQUtils.getColor(context, R.color.text_color_blue))
                holder.pageNumber.typeface = ASQUtils.getLightFont(context)
            }
        }
    }

    /**
     * Looks up the page number view once for each holder, not on every bind.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val pageNumber: ASQRalewaySemiBoldTextView = view.findViewById(R.id.pageNumber)
    }

    /**
     * Passing null clears the highlight. Every row is rebound because the previously highlighted
     * position is not tracked.
     */
    fun setSelectedSku(sku: String?) {
        selectedSku = sku
        notifyDataSetChanged()
    }
}
