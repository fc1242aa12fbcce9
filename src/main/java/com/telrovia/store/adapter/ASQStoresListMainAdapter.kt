/*
 * Wraps the shop list in a single-row RecyclerView adapter. That row shows the country name of the
 * store saved in ASQPreference above a nested vertical list, which ASQStoresListDataAdapter fills
 * from the same shop list.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.network.response.shops.ASQShop
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.SpacesItemDecoration

public class ASQStoresListMainAdapter(private val context: Context,private val shopList: List<ASQShop>?)
    : RecyclerView.Adapter<ASQStoresListMainAdapter.ShopListViewHolder>() {

    class ShopListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopListViewHolder {
        return ShopListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.stores_list_main_adapter, parent, false))
    }

    override fun getItemCount(): Int {
        // There is exactly one row, even when shopList is null or empty; in that case the nested
        // list is empty under the country header.
        return 1
    }

    override fun onBindViewHolder(holder: ShopListViewHolder, position: Int) {
        // The nested list gets a fresh vertical layout manager and adapter on every bind, and its
        // spacing once.
        holder.itemView.findViewById<RecyclerView>(R.id.storeList).layoutManager = LinearLayoutManager(context)
        // The country name is read from preferences at bind time, so it reflects the stored
        // selection when the row is bound; a missing store or additional_data passes null to
        // setValueToView.
        ASQUtils.setValueToView(holder.itemView.findViewById(R.id.itemName), ASQPreference.getSelectedStore(context)?.additional_data?.countryName)
        if (holder.itemView.findViewById<RecyclerView>(R.id.storeList).itemDecorationCount == 0)
            // SpacesItemDecoration receives the medium margin dimension as its third argument,
            // with the first two numeric arguments zero.
            holder.itemView.findViewById<RecyclerView>(R.id.storeList).addItemDecoration(SpacesItemDecoration(0,0, ASQUtils.getDimen(context,R.dimen.margin_medium),false,null))
        holder.itemView.findViewById<RecyclerView>(R.id.storeList).adapter = ASQStoresListDataAdapter(context,shopList)
    }
}
