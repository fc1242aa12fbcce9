/*
 * Shows category items in a RecyclerView as cells sized so three fit across the screen.
 * setProductLine swaps the whole list and redraws, and setItemClick registers the callback each
 * cell calls when tapped. Cell size is worked out once from the device width when the adapter is
 * built, and each bind applies it.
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
import kotlinx.android.synthetic.main.adapter_product_line.view.*
import kotlin.math.roundToInt

class ASQProductLineAdapter(val context: Context) :
    RecyclerView.Adapter<ASQProductLineAdapter.ViewHolder>() {

    var productLineList: ArrayList<ASQCategoryItem>? = ArrayList()
    private var onItemClick: ((categoryItem: ASQCategoryItem, type: String?) -> Unit)? = null

    // Three items per row, minus the outer and inner margins
    private var layoutWidth = (ASQUtils.getDeviceWidth(context) - (ASQUtils.getDimen(
        context,
        R.dimen.margin_normal
    ) * 2) - (ASQUtils.getDimen(
        context,
        R.dimen.margin_medium
    ) * 2)) / 3
    /**
     * Height is 1.2368 times the width, so a 300 px width gives 371.04, which bindView rounds to
     * 371.
     */
    private var layoutHeight = layoutWidth * 1.2368

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(parent.inflate(R.layout.adapter_product_line))
    }

    /**
     * A null list counts as zero items, so onBindViewHolder is not called and its non-null
     * assertion is not reached.
     */
    override fun getItemCount(): Int = productLineList?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(productLineList?.get(position)!!)
    }

    fun setProductLine(productLineList: ArrayList<ASQCategoryItem>?) {
        this.productLineList = productLineList
        // The list is replaced wholesale rather than diffed, so every visible cell rebinds.
        notifyDataSetChanged()
    }

    fun setItemClick(onItemClick: ((categoryItem: ASQCategoryItem, type: String?) -> Unit)? = null) {
        this.onItemClick = onItemClick
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(categoryItem: ASQCategoryItem) {
            itemView.layoutParams.width = layoutWidth
            itemView.layoutParams.height = layoutHeight.roundToInt()
            ASQUtils.setValueToView(itemView.productLine, categoryItem.name)

            // Views are recycled, so the placeholder is shown first; otherwise a cell without a
            // thumbnail would keep the previous item's image.
            itemView.categoryImage.gone()
            itemView.placeHolder.visible()

            categoryItem.extension_attributes?.thumbnail_url?.apply {
                itemView.categoryImage.visible()
                itemView.placeHolder.gone()
                itemView.categoryImage.load(context, this, R.drawable.placeholder)
            }
            // Every cell reports the same fixed type string along with its own item.
            itemView.setOnClickListener {
                onItemClick?.invoke(
                    categoryItem,
                    "TYPE_PRODUCT_LINE"
                )
            }

        }
    }
}
