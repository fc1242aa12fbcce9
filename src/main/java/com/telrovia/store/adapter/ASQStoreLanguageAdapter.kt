/*
 * Feeds a RecyclerView with store-view entries, one row per list item, each showing the entry's
 * name and a check mark when its id equals the adapter's selectedId. The selection lives in the
 * adapter. A row click stores the clicked entry's id, rebinds every row so the highlight moves,
 * and then hands the entry to the listener from setOnItemClickListener. The isFromChange flag
 * picks the row background and, when set, a blue text color.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.network.response.store.ASQStoreView
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.invisible
import com.telrovia.store.utils.visible
import com.telrovia.store.views.ASQRalewayRegularTextView

/**
 * selectedId may start null, in which case no row matches and every row is dimmed until the first
 * click.
 */
class ASQStoreLanguageAdapter(private val activityContext: Context, private val storeResponse: List<ASQStoreView>?, private val isFromChange: Boolean = false, private var selectedId: Int? = null) : RecyclerView.Adapter<ASQStoreLanguageAdapter.StoreViewHolder>() {

    private var onItemClick: ((ASQStoreView) -> Unit)? = null

    fun setOnItemClickListener(onItemClick: ((ASQStoreView) -> Unit)? = null) {
        this.onItemClick = onItemClick
    }


    class StoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoreViewHolder {
        return StoreViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_item_store_view, parent, false))
    }

    override fun getItemCount(): Int {
        // A null list gives zero rows, so onBindViewHolder, which dereferences the list with !!,
        // is never asked to bind a row for it.
        return storeResponse?.size ?: 0
    }

    override fun onBindViewHolder(holder: StoreViewHolder, position: Int) {
        storeResponse!!.get(position).let { data ->
            ASQUtils.setValueToView(holder.itemView.findViewById(R.id.storeView), data.store_view_name)
            holder.itemView.findViewById<ImageView>(R.id.flag).invisible()
            // The selected entry is shown fully opaque, the others dimmed
            if (selectedId == data.id) {
                holder.itemView.findViewById<ImageView>(R.id.storeSelectCheck).visible()
                holder.itemView.alpha = 1.0f
            } else {
                holder.itemView.findViewById<ImageView>(R.id.storeSelectCheck).gone()
                holder.itemView.alpha = 0.5f
            }
            // The id is stored before notifyDataSetChanged so the rebinding rows compare against
            // the new selection; the listener is called after both.
            holder.itemView.setOnClickListener {
                selectedId = data.id
                notifyDataSetChanged()
                onItemClick?.invoke(data)
            }

            if (isFromChange) {
                holder.itemView.background = ASQUtils.getDrawable(activityContext,R.drawable.edit_text_bg_border)
                holder.itemView.findViewById<ASQRalewayRegularTextView>(R.id.storeView).setTextColor(ASQUtils.getColor(activityContext,R.color.text_color_blue))
            } else {
                holder.itemView.background = ASQUtils.getDrawable(activityContext,R.drawable.edit_text_bg)
            }
        }
    }
}
