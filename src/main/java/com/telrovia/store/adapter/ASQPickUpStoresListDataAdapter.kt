/*
 * Binds store data to pickup-store rows, choosing the English or the Arabic store name from the
 * saved language code. A tap on a row's not-available label hands that row's store to
 * onNotAvilableClick.
 */
package com.telrovia.store.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.network.response.store.StoreData
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.views.ASQRalewayBoldCheckBox
import com.telrovia.store.views.ASQRalewayBoldTextView
import com.telrovia.store.views.ASQRalewayMediumTextView

class ASQPickUpStoresListDataAdapter(private val shopList: List<StoreData>?) : RecyclerView.Adapter<ASQPickUpStoresListDataAdapter.StoreViewHolder>() {

    /**
     * Set by the owner after construction; while it is null, taps on the not-available label do
     * nothing.
     */
    var onNotAvilableClick:((StoreData)-> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pickup_stores_list_adapter, parent, false)
        return StoreViewHolder(view)
    }

    override fun getItemCount(): Int {
        return shopList?.size ?: 0
    }

    override fun onBindViewHolder(holder: StoreViewHolder, position: Int) {
        // The !! holds because getItemCount returns 0 for a null list, so no row is bound then.
        val data = shopList!![position]

        // Only the exact code "en" picks STORE_US_NAME; any other code uses STORE_AR_NAME. Both
        // name views always get the same text.
        if (ASQPreference.getLanguageCode(holder.itemView.context) == "en") {
            ASQUtils.setValueToView(holder.itemView.findViewById<ASQRalewayBoldTextView>(R.id.tvName), data.STORE_US_NAME)
            ASQUtils.setValueToView(holder.itemView.findViewById<ASQRalewayBoldCheckBox>(R.id.itemName), data.STORE_US_NAME)
        } else {
            ASQUtils.setValueToView(holder.itemView.findViewById<ASQRalewayBoldCheckBox>(R.id.itemName), data.STORE_AR_NAME)
            ASQUtils.setValueToView(holder.itemView.findViewById<ASQRalewayBoldTextView>(R.id.tvName), data.STORE_AR_NAME)
        }
        ASQUtils.setValueToView(holder.itemView.findViewById<ASQRalewayMediumTextView>(R.id.addressItem), data.STORE_ADDRESS)
        ASQUtils.setValueToView(holder.itemView.findViewById<ASQRalewayMediumTextView>(R.id.contact), data.STORE_OPTIONS)
        ASQUtils.setValueToView(holder.itemView.findViewById<ASQRalewayMediumTextView>(R.id.workingHour), data.STORE_WORK_HOURS)

        holder.itemView.findViewById<ASQRalewayMediumTextView>(R.id.tvNotAvailable).setOnClickListener {
            onNotAvilableClick?.invoke(data)
        }
    }

    /**
     * Keeps no view references, so each bind looks up its views with findViewById.
     */
    class StoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    }
}
