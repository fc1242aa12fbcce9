/*
 * Lays out home categories as fixed-size tiles, three across the screen width, each showing a name
 * and a thumbnail or a placeholder. The tile size is computed once, when the adapter is built,
 * from the device width and margins. setCategory fills the list, and setItemClick sets the tap
 * listener.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.telrovia.store.R
import com.telrovia.store.model.ASQCategoryItem
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.inflate
import com.telrovia.store.utils.load
import com.telrovia.store.utils.visible
import kotlinx.android.synthetic.main.adapter_category_home.view.*
import kotlin.math.roundToInt

class ASQHomeCategoriesAdapter(val context: Context) :
    RecyclerView.Adapter<ASQHomeCategoriesAdapter.ViewHolder>() {

    private var onItemClick: ((ASQCategoryItem, String) -> Unit)? = null
    private var categoryList = ArrayList<ASQCategoryItem>()
    /**
     * Tile width is the device width minus two normal margins and two medium margins, divided by 3
     * with integer division. Example: 1080 − 2·16 − 2·8 = 1032, and 1032 / 3 = 344.
     */
    private var layoutWidth: Int =
        (ASQUtils.getDeviceWidth(context) - (ASQUtils.getDimen(
            context,
            R.dimen.margin_normal
        ) * 2) - (ASQUtils.getDimen(context, R.dimen.margin_medium) * 2)) / 3
    private var layoutHeight: Double = layoutWidth * 1.2368

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(category: ASQCategoryItem, position: Int) {
            this.itemView.layoutParams.width = layoutWidth
            this.itemView.layoutParams.height = layoutHeight.roundToInt()
            ASQUtils.setValueToView(itemView.categoryName, categoryList[position].name)
            itemView.setOnClickListener {
                // Every tile reports the same type string, "TYPE_PRODUCT_LINE".
                onItemClick?.invoke(category, "TYPE_PRODUCT_LINE")
            }
            // Holders are recycled, so each bind first resets the tile to the placeholder. The
            // image is shown only when a thumbnail URL exists.
            itemView.placeHolder.visible()
            itemView.categoryImage.gone()
            if (category.extension_attributes?.thumbnail_url != null) {
                itemView.categoryImage.visible()
                itemView.placeHolder.gone()
                itemView.categoryImage.load(
                    context,
                    category.extension_attributes?.thumbnail_url,
                    R.drawable.placeholder
                )
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.adapter_category_home))
    }

    override fun getItemCount(): Int {
        return categoryList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(categoryList[position], position)
    }

    /**
     * Null empties the stored list; either way the list is redrawn.
     */
    fun setCategory(categoryList: ArrayList<ASQCategoryItem>?) {
        // The items are copied into the adapter's own list, so later changes to the caller's list
        // are not picked up without another call.
        this.categoryList.clear()
        if (categoryList != null) {
            this.categoryList.addAll(categoryList)
        }
        notifyDataSetChanged()
    }

    fun setItemClick(onItemClick: ((ASQCategoryItem, String) -> Unit)? = null) {
        this.onItemClick = onItemClick
    }

}
