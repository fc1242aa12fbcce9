/*
 * Shows categories as fixed-size tiles, three per row, each with a name, a background chosen by
 * categoryType, and either a thumbnail or a placeholder image. Callers fill the adapter with
 * setCategory and register a handler with setOnItemClick. Each bind reads the current handler, so
 * it can be set before or after the data. Tile size is computed once at construction and reused by
 * every ViewHolder.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.model.ASQCategoryItem
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.inflate
import com.telrovia.store.utils.load
import com.telrovia.store.utils.visible
import com.telrovia.store.views.ASQRalewayBoldTextView
import com.github.siyamed.shapeimageview.mask.PorterShapeImageView
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.roundToInt

class ASQCategoriesAdapter(
    val context: Context,
    val categoryType: String? = "TYPE_CATEGORY"
) : RecyclerView.Adapter<ASQCategoriesAdapter.ViewHolder>() {
    private var categoryList = ArrayList<ASQCategoryItem>()
    private var onItemClick: ((HashMap<String, String>,ASQCategoryItem) -> Unit)? = null

    /**
     * Screen width minus two normal and two medium margins, split three ways with integer
     * division. For example, a 1080 px screen with 32 px normal and 16 px medium margins gives
     * (1080 - 64 - 32) / 3 = 328.
     */
    private var layoutWidth =
        ((ASQUtils.getDeviceWidth(context) - (2 * ASQUtils.getDimen(
            context,
            R.dimen.margin_normal
        )) - (2 * ASQUtils.getDimen(context, R.dimen.margin_medium))) / 3)

    /**
     * Tiles are 1.5 times as tall as they are wide. The height is kept as a Double and rounded at
     * bind time, so a width of 328 gives a height of 492.
     */
    private var layoutHeight =
        layoutWidth * 1.5

    /**
     * RecyclerView.Adapter overridden methods
     * onCreateViewHolder, getItemCount & onBindViewHolder
     * */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.adapter_category))

    override fun getItemCount(): Int = categoryList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(categoryList[position])
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen; a null argument leaves the adapter empty.
     */
    fun setCategory(categoryList: ArrayList<ASQCategoryItem>?) {
        this.categoryList.clear()
        categoryList?.let {
            this.categoryList.addAll(categoryList)
        }
        notifyDataSetChanged()
    }

    fun setOnItemClick(onItemClick: ((HashMap<String, String>,ASQCategoryItem) -> Unit)? = null) {
        this.onItemClick = onItemClick
    }

    /**
     * Returns the internal list itself, so edits made through it change what the adapter shows
     * without notifying it.
     */
    val categories: ArrayList<ASQCategoryItem>
        get() = categoryList

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(category: ASQCategoryItem) {

            itemView.layoutParams.width = layoutWidth
            itemView.layoutParams.height = layoutHeight.roundToInt()

            if (categoryType == "TYPE_PRODUCT_LINE")
                itemView.findViewById<LinearLayout>(R.id.titleContainer).background =
                    ASQUtils.getDrawable(context, R.drawable.category_bottom_yellow)
            else
                itemView.findViewById<LinearLayout>(R.id.titleContainer).background =
                    ASQUtils.getDrawable(context, R.drawable.category_bottom)

            ASQUtils.setValueToView(
                itemView.findViewById<ASQRalewayBoldTextView>(R.id.categoryName),
                category.name
            )

            itemView.setOnClickListener {
                onItemClick?.invoke(ASQConstants.categoryMap(category.id), category)
            }

            val categoryImage = itemView.findViewById<PorterShapeImageView>(R.id.categoryImage)
            // Every bind starts with the image hidden and the placeholder shown, because a
            // recycled holder may still show the previous tile's state. Only a non-null
            // thumbnail_url swaps the two.
            categoryImage.gone()

            val placeHolder = itemView.findViewById<PorterShapeImageView>(R.id.placeHolder)
            placeHolder.visible()

            category.extension_attributes?.thumbnail_url?.let {
                categoryImage.visible()
                placeHolder.gone()
                categoryImage.load(context, it, R.drawable.placeholder)
            }
        }
    }
}
