/*
 * Feeds a RecyclerView with stores, one row per list item, showing the English store name, an
 * optional flag image and a check mark on the row whose id equals the adapter's selectedId.
 * Clicking a row records its id, rebinds all rows so only that row stays opaque and checked, and
 * then passes the store to the listener from setOnItemClickListener. With isFromChange set, rows
 * get a stroked white background and blue text; otherwise they get a plain background.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.network.response.store.ASQStoreData
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.visible
import com.telrovia.store.views.ASQRalewayRegularTextView

/**
 * The list here is non-null, so getItemCount is simply its size and an empty list shows no rows.
 */
class ASQStoreListAdapter(private val activityContext: Context, private val storeResponse: List<ASQStoreData>, private val isFromChange: Boolean = false, private var selectedId: Int? = null) : RecyclerView.Adapter<ASQStoreListAdapter.StoreViewHolder>() {

    private var onItemClick: ((ASQStoreData) -> Unit)? = null

    fun setOnItemClickListener(onItemClick: ((ASQStoreData) -> Unit)? = null) {
        this.onItemClick = onItemClick
    }

    class StoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreViewHolder {
        return StoreViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_store_view, parent, false))
    }

    override fun getItemCount(): Int {
        return storeResponse.size
    }

    override fun onBindViewHolder(holder: StoreViewHolder, position: Int) {
        storeResponse.get(position).let { data ->
            ASQUtils.setValueToView(holder.itemView.findViewById(R.id.storeView), data.store_name_english)

            // The selected entry is shown fully opaque, the others dimmed
            if (selectedId == data.id) {
                holder.itemView.findViewById<ImageView>(R.id.storeSelectCheck).visible()
                holder.itemView.alpha = 1.0f
            } else {
                holder.itemView.findViewById<ImageView>(R.id.storeSelectCheck).gone()
                holder.itemView.alpha = 0.5f
            }
            // Storing the id before notifyDataSetChanged lets every rebinding row compare against
            // the new selection; the listener comes last.
            holder.itemView.setOnClickListener {
                selectedId = data.id
                notifyDataSetChanged()
                onItemClick?.invoke(data)
            }

            if (isFromChange) {
                holder.itemView.background = ASQUtils.getDrawable(activityContext, R.drawable.button_solid_white_black_stroke)
                holder.itemView.findViewById<ASQRalewayRegularTextView>(R.id.storeView).setTextColor(ASQUtils.getColor(activityContext, R.color.text_color_blue))
            } else {
                // Here the text color is not set, so it stays as the inflated layout gives it.
                holder.itemView.background = ASQUtils.getDrawable(activityContext, R.drawable.edit_text_bg)
            }

            // A flag image is set only when flagName is present and getDrawableByName returns a
            // non-null, non-zero id. Otherwise the flag view is left empty.
            holder.itemView.findViewById<ImageView>(R.id.flag).setImageDrawable(null)
            data?.additional_data?.apply {
                flagName?.let {
                    ASQUtils.getDrawableByName(activityContext, it)?.let {
                        if (it != 0) holder.itemView.findViewById<ImageView>(R.id.flag).setImageResource(it) else null
                    }
                }
            }
        }

    }
}
