/*
 * Lists order total segments as rows of a title and an amount. The amount is shown as the stored
 * currency code, a space, and the value formatted by ASQUtils.roundTwoDecimals with
 * precisionLevel.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.network.response.cart.TotalSegment
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.views.ASQRalewayBoldTextView
import com.telrovia.store.views.ASQRalewayMediumTextView
import java.util.ArrayList

class ASQCheckoutSummaryAdapter(
    val context: Context,
    var precisionLevel: Int?
) : RecyclerView.Adapter<ASQCheckoutSummaryAdapter.ViewHolder>() {

    private var summaryList = ArrayList<TotalSegment>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.adapter_summary, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = summaryList.size

    /**
     * precisionLevel is read at bind time, so changing it only affects rows bound afterwards
     * unless notifyDataSetChanged is called.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        summaryList[position].let {
            ASQUtils.setValueToView(
                holder.itemView.findViewById<ASQRalewayMediumTextView>(R.id.title),
                it.title
            )
            ASQUtils.setValueToView(
                holder.itemView.findViewById<ASQRalewayBoldTextView>(R.id.value),
                "${ASQPreference.getCurrencyCode(context)} " + ASQUtils.roundTwoDecimals(
                    context,
                    it.value,
                    precisionLevel
                )
            )
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Keeps the caller's list itself rather than a copy, so later edits to that list appear on the
     * next rebind even without a notify call.
     */
    fun setSummaryList(summaryList: ArrayList<TotalSegment>) {
        this.summaryList = summaryList
        notifyDataSetChanged()
    }
}
