/*
 * Lists loyalty point history, one row per LoyaltyHistory entry, showing balance, change, an
 * optional comment, created and expiry times, and a currency amount. The view holder keeps no view
 * references, so each bind looks its views up with findViewById, and all text goes through
 * ASQUtils.setValueToView.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.network.response.loyalty.LoyaltyHistory
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.visible
import com.telrovia.store.views.ASQRalewayBoldTextView
import com.telrovia.store.views.ASQRalewayMediumTextView

class ASQLoyaltyBalanceHistoryAdapter(
    private val context: Context,
    private val loyaltyHistory: List<LoyaltyHistory>
) : RecyclerView.Adapter<ASQLoyaltyBalanceHistoryAdapter.LoyaltyHistoryViewHolder>() {

    class LoyaltyHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LoyaltyHistoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_loyalty_balance, parent, false)
        return LoyaltyHistoryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return loyaltyHistory.size
    }

    override fun onBindViewHolder(holder: LoyaltyHistoryViewHolder, position: Int) {
        // From here on, loyaltyHistory names this row's entry, shadowing the list field of the
        // same name.
        val loyaltyHistory = loyaltyHistory[position]
        ASQUtils.setValueToView(holder.itemView.findViewById<ASQRalewayBoldTextView>(R.id.pointBalance), "${loyaltyHistory.points_balance}")
        ASQUtils.setValueToView(holder.itemView.findViewById<ASQRalewayBoldTextView>(R.id.pointsDelta), "${loyaltyHistory.points_delta}")
        // Only a non-null comment shows the reason label; otherwise the label is gone and the
        // comment view is still given null, so every bind writes that view.
        val comment = loyaltyHistory.comment
        if (comment != null){
            holder.itemView.findViewById<ASQRalewayBoldTextView>(R.id.reason).visible()
            ASQUtils.setValueToView(holder.itemView.findViewById<ASQRalewayMediumTextView>(R.id.comment), comment)
        }else{
            holder.itemView.findViewById<ASQRalewayBoldTextView>(R.id.reason).gone()
            ASQUtils.setValueToView(holder.itemView.findViewById<ASQRalewayMediumTextView>(R.id.comment), null)
        }
        // Both timestamps use the same pair of patterns: a 24-hour form with a four-digit year in,
        // and a 12-hour form with an AM/PM marker and a two-digit year out.
        ASQUtils.setValueToView(
            holder.itemView.findViewById<ASQRalewayMediumTextView>(R.id.createdAt),
            ASQUtils.getDateUTC(
                context,
                loyaltyHistory.created_at,
                "yyyy-MM-dd HH:mm:ss",
                "MM/dd/yy hh:mm a"
            )
        )
        ASQUtils.setValueToView(
            holder.itemView.findViewById<ASQRalewayMediumTextView>(R.id.expiry),
            ASQUtils.getDateUTC(
                context,
                loyaltyHistory.expired_at_static,
                "yyyy-MM-dd HH:mm:ss",
                "MM/dd/yy hh:mm a"
            )
        )
        // Currency code and amount are joined with one space, for example code USD and amount 25
        // give "USD 25".
        ASQUtils.setValueToView(holder.itemView.findViewById<ASQRalewayBoldTextView>(R.id.amount), loyaltyHistory.base_currency_code + " " + loyaltyHistory.currency_amount)
    }
}
