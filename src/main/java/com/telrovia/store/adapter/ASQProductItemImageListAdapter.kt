/*
 * Shows a list of image cards, each with a drawable resource and a title taken from an
 * ASQImageItem.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.model.ASQImageItem
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.views.ASQRalewayMediumTextView

class ASQProductItemImageListAdapter(private val activityContext: Context, private val imageList: ArrayList<ASQImageItem>?) :
    RecyclerView.Adapter<ASQProductItemImageListAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_image_card_item, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return imageList?.size ?: 0
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The !! holds because a null list reports 0 items, so no row is bound then.
        val item = imageList!![position]
        // The image view's tag holds the row's adapter position.
        holder.itemView.findViewById<ImageView>(R.id.itemImage).tag = position
        // A null image falls back to resource id 0, so the drawable left from a recycled row is
        // replaced, not kept.
        holder.itemView.findViewById<ImageView>(R.id.itemImage).setImageResource(item.image ?: 0)
        ASQUtils.setValueToView(holder.itemView.findViewById<ASQRalewayMediumTextView>(R.id.itemName), item.title)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
