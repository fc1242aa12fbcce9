/*
 * Shows a list of shops, one row per item, with title, address and, when present, the mobile
 * number prefixed by the localized label. Tapping a row calls ASQUtils.navigate with that shop's
 * coordinates, using 0.0 for a missing latitude or longitude.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.network.response.shops.ASQShop
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.visible
import com.telrovia.store.views.ASQRalewayMediumTextView

public class ASQStoresListDataAdapter(private val context: Context,private val shopList: List<ASQShop>?)
    : RecyclerView.Adapter<ASQStoresListDataAdapter.ShopViewHolder>() {

    class ShopViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopViewHolder {
        return ShopViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.stores_list_adapter, parent, false))
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so the !! in onBindViewHolder is only reached with a
        // non-null list.
        return shopList?.size?:0
    }

    override fun onBindViewHolder(holder: ShopViewHolder, position: Int) {
        shopList!!.let {
            it[position].let {
                ASQUtils.setValueToView(holder.itemView.findViewById(R.id.itemName),it.title)
                ASQUtils.setValueToView(holder.itemView.findViewById(R.id.addressItem),it.address)
                // The phone view is hidden first on every bind so that a recycled row from a shop
                // with a mobile number does not keep showing it for a shop without one.
                holder.itemView.findViewById<ASQRalewayMediumTextView>(R.id.phoneNumber).gone()
                if (it.mobile != null) {
                    holder.itemView.findViewById<ASQRalewayMediumTextView>(R.id.phoneNumber).visible()
                    ASQUtils.setValueToView(holder.itemView.findViewById(R.id.phoneNumber), context.getString(R.string.mobile) + ": " + it.mobile)
                }
                holder.itemView.setOnClickListener { view ->
                    ASQUtils.navigate(context,it.latitude?:0.0,it.longitude?:0.0)
                }
            }
        }
    }
}
