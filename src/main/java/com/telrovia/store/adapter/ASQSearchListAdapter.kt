/*
 * Lists product search hits in a RecyclerView, showing each hit's name, image, price and, when an
 * original price exists, a struck-through original beside it. Rows come from productsList, which
 * three setters change in different ways. setProducts appends a page, setAllProducts replaces the
 * contents, and setSearchData swaps the list object itself. Tapping a row passes its hit to the
 * callback stored by setGoToDetailsClick.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.network.response.search.ASQProductSearchHit
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils.isDateGreaterThanCurrent
import com.telrovia.store.utils.ASQUtils.roundTwoDecimals
import com.telrovia.store.utils.ASQUtils.setValueToView
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.load
import com.telrovia.store.utils.visible
import com.telrovia.store.views.ASQRalewayBoldTextView
import com.telrovia.store.views.ASQRalewayRegularTextView

class ASQSearchListAdapter(private val context: Context, private val precisionLevel: Int?) :
    RecyclerView.Adapter<ASQSearchListAdapter.SearchViewHolder>() {

    /**
     * Null until setGoToDetailsClick is called. Taps before then do nothing.
     */
    private var goToDetailsClick: ((productName: ASQProductSearchHit) -> Unit)? = null

    /**
     * Backing list for every row. setProducts and setAllProducts mutate it in place, while
     * setSearchData points it at the caller's list.
     */
    private var productsList: ArrayList<ASQProductSearchHit> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.search_list_item, parent, false)
        return SearchViewHolder(view)
    }

    override fun getItemCount(): Int {
        return productsList.size
    }

    override fun onBindViewHolder(holder: SearchViewHolder, position: Int) {
        val currentItem = productsList[position]
        val productName = holder.itemView.findViewById<ASQRalewayRegularTextView>(R.id.productName)
        setValueToView(productName, currentItem.name)

        val productImage = holder.itemView.findViewById<ImageView>(R.id.productImage)
        // The placeholder is set before loading so a recycled row does not keep showing the
        // previous hit's image.
        productImage.setImageResource(R.drawable.placeholder)

        // Image URLs may come scheme-relative, so force the https scheme
        val imageUrl = if (currentItem.image_url?.startsWith("https:") == false)
            "https:${currentItem.image_url}"
        else
            currentItem.image_url

        holder.itemView.findViewById<ImageView>(R.id.productImage)
            .load(context, imageUrl.orEmpty(), R.drawable.placeholder)

        // Hidden on every bind, because recycled rows may still show it from an earlier hit. It is
        // made visible again below only when an original price exists.
        holder.itemView.findViewById<ASQRalewayBoldTextView>(R.id.productPriceNegotiated).gone()
        setValueToView(
            holder.itemView.findViewById(R.id.productPrice),
            currentItem.price_value
        )
        // The listener captures this bind's item, so a recycled row always reports the hit it
        // currently shows.
        holder.itemView.setOnClickListener {
            goToDetailsClick?.invoke(currentItem)
        }

        // When an original price exists, show the current price and the struck-through original
        currentItem.default_original_formatted?.let {
            // With an original price, productPrice is overwritten with the currency code and
            // default_price rounded to precisionLevel. productPriceNegotiated then shows the
            // original formatted text.
            holder.itemView.findViewById<ASQRalewayBoldTextView>(R.id.productPriceNegotiated)
                .visible()
            holder.itemView.findViewById<ASQRalewayBoldTextView>(R.id.productPrice)
                .apply {
                    setValueToView(
                        this,
                        "${ASQPreference.getCurrencyCode(context)} ${
                            roundTwoDecimals(
                                context,
                                currentItem.default_price?.toDouble(),
                                precisionLevel
                            )
                        }"
                    )
                }
            holder.itemView.findViewById<ASQRalewayBoldTextView>(R.id.productPriceNegotiated)
                .apply {
                    setValueToView(
                        this, it
                    )
                    // Bitwise OR adds the strike-through flag while keeping the view's other paint
                    // flags.
                    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }
        }
    }

    /**
     * Appends a page. Only the new range is announced: with 20 rows and 10 added, it notifies (20,
     * 10). A null list notifies a range of 0 items.
     */
    fun setProducts(productList: ArrayList<ASQProductSearchHit>?) {
        val index = productsList.size
        if (productList != null) {
            productsList.addAll(productList)
        }
        notifyItemRangeInserted(index, productsList.size - index)
    }

    private fun getDiscountPrice(product: ASQProductSearchHit): Double {
        val price = product.default_price?.toDouble()
        return if (ASQPreference.getSelectedStore(
                context
            )?.additional_data?.storeDiscount ?: 0F > 0F
        ) {
            if (isDateGreaterThanCurrent(
                    ASQPreference.getSelectedStore(context)
                        ?.additional_data?.storeDiscountExpiryDate
                )
            )
                (ASQPreference.getSelectedStore(context)
                    ?.additional_data?.storeDiscount?.toDouble() ?: 0.0) * (price
                    ?: 0.0) else {
                0.0
            }
        } else {
            0.0
        }
    }

    /**
     * A null list is ignored and the current rows stay. Otherwise the same list object is cleared
     * and refilled.
     */
    fun setAllProducts(productList: ArrayList<ASQProductSearchHit>?) {
        if (productList != null) {
            productsList.clear()
            productsList.addAll(productList)
            notifyDataSetChanged()
        }
    }

    /**
     * The adapter keeps the given list object as its own, so later setProducts or setAllProducts
     * calls modify that list.
     */
    fun setSearchData(products: List<ASQProductSearchHit>) {
        productsList = products as ArrayList<ASQProductSearchHit>
        notifyDataSetChanged()
    }

    /**
     * Passing null, the default, removes the callback.
     */
    fun setGoToDetailsClick(goToDetailsClick: ((productName: ASQProductSearchHit) -> Unit)? = null) {
        this.goToDetailsClick = goToDetailsClick
    }

    class SearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
