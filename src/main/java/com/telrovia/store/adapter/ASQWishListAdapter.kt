/*
 * Shows wish-list rows, each with a product name, a thumbnail, a taxed price and an action button.
 * setWishListData fills the backing list, and onBindViewHolder hands each item to bindView.
 * bindView reads tax, currency, store discount and cart data from ASQPreference and picks the
 * lowest valid price. Row clicks go to the listener lambdas stored by the setter methods. A delete
 * click records the row in selectedPosition, and removeAt later removes that row, so removeAt only
 * takes effect after a delete click has run.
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
import com.telrovia.store.model.ASQCartItem
import com.telrovia.store.network.request.cart.ASQAddToCartRequest
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.network.response.wishlist.Item
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils.getAmountWithTax
import com.telrovia.store.utils.ASQUtils.isDateGreaterThanCurrent
import com.telrovia.store.utils.ASQUtils.roundTwoDecimals
import com.telrovia.store.utils.ASQUtils.setValueToView
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.load
import com.telrovia.store.utils.visible
import com.telrovia.store.views.ASQRalewayBoldTextView
import com.telrovia.store.views.ASQRalewayRegularTextView
import kotlin.math.min

/**
 * A null taxPercentage is treated as 0 wherever tax is applied, and precisionLevel is passed
 * unchanged to roundTwoDecimals for every price shown.
 */
class ASQWishListAdapter(val context: Context, private val precisionLevel: Int?, val taxPercentage: Float?) :
    RecyclerView.Adapter<ASQWishListAdapter.WishListViewHolder>() {
    /*
    * Init List
    * */
    private var wishList = kotlin.collections.ArrayList<Item>()
    /**
     * Holds -1 until a delete icon is clicked, and removeAt does nothing while it is negative.
     */
    private var selectedPosition = -1
    // Listener
    private var onItemClick: ((ASQProductsItem?) -> Unit)? = null
    /**
     * Used only for rows whose product type_id is configurable, from both the action button and
     * the whole row.
     */
    private var onViewOptionsClick: ((ASQProductsItem) -> Unit)? = null
    /**
     * The caller gets the wish-list Item, while the adapter keeps its own position in
     * selectedPosition.
     */
    private var onDeleteClick: ((Item) -> Unit)? = null
    private var onAddToCartClick: ((Item) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WishListViewHolder {
        return WishListViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.list_item_wish_list,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return wishList.size
    }

    override fun onBindViewHolder(holder: WishListViewHolder, position: Int) {
        wishList[position]?.let { holder.bindView(it) }
    }

    /*
   * Bindings
   * */
    inner class WishListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both price views are made visible first because a recycled row may still have them
         * hidden from the configurable branch below.
         */
        fun bindView(item: Item) {
            itemView.findViewById<ASQRalewayBoldTextView>(R.id.itemPrice).visible()
            itemView.findViewById<ASQRalewayBoldTextView>(R.id.productPriceNegotiated).visible()

            item.product?.run {
                setValueToView(itemView.findViewById<ASQRalewayRegularTextView>(R.id.itemName), name)
                setValueToView(
                    itemView.findViewById<ASQRalewayBoldTextView>(R.id.itemPrice),
                    ASQPreference.getCurrencyCode(context) + " " + roundTwoDecimals(
                        context,
                        price,
                        precisionLevel
                    )
                )
                itemView.findViewById<ImageView>(R.id.itemImage)
                    .load(context, extension_attributes?.thumbnail_url)
                // The taxed amount replaces the untaxed text set above, so this is the price shown
                // unless a lower price applies further down.
                setValueToView(
                    itemView.findViewById<ASQRalewayBoldTextView>(R.id.itemPrice),
                    ASQPreference.getCurrencyCode(context) + " " + roundTwoDecimals(
                        context,
                        getAmountWithTax(price, taxPercentage ?: 0f),
                        precisionLevel
                    )
                )
                // The struck-through original price stays hidden unless a lower price is found
                // below.
                itemView.findViewById<ASQRalewayBoldTextView>(R.id.productPriceNegotiated).gone()


                /*
                * check for Negotiated amount
                * */
                val negotiatedOffersAmount = getSpecialPrice(this)
                val negotiatedPriceAmount = getDiscountPrice(this)
                val originalAmount = getAmountWithTax(price, taxPercentage ?: 0f)
                // Uses the smaller of the two prices when both are positive, otherwise whichever
                // one is positive, otherwise the taxed original. For example, special 80 and
                // discount 90 give 80, special 0 and discount 90 give 90, and both 0 give the
                // original.
                val latestAmount =
                    if (negotiatedOffersAmount > 0 && negotiatedPriceAmount > 0) min(
                        negotiatedOffersAmount,
                        negotiatedPriceAmount
                    ) else if (negotiatedOffersAmount > 0 && negotiatedPriceAmount == 0.0) negotiatedOffersAmount else if (negotiatedOffersAmount == 0.0 && negotiatedPriceAmount > 0) negotiatedPriceAmount else originalAmount
                // The lower price goes in itemPrice, and the original moves to
                // productPriceNegotiated with a strike-through. A price equal to the original
                // shows no strike-through.
                if (latestAmount > 0.0 && latestAmount < originalAmount) {
                    itemView.findViewById<ASQRalewayBoldTextView>(R.id.productPriceNegotiated).visible()
                    setValueToView(
                        itemView.findViewById<ASQRalewayBoldTextView>(R.id.itemPrice),
                        ASQPreference.getCurrencyCode(context) + " " + roundTwoDecimals(
                            context,
                            latestAmount,
                            precisionLevel
                        )
                    )
                    setValueToView(
                        itemView.findViewById<ASQRalewayBoldTextView>(R.id.productPriceNegotiated),
                        ASQPreference.getCurrencyCode(context) + " " + roundTwoDecimals(
                            context,
                            originalAmount,
                            precisionLevel
                        )
                    )
                    itemView.findViewById<ASQRalewayBoldTextView>(R.id.productPriceNegotiated).paintFlags =
                        itemView.findViewById<ASQRalewayBoldTextView>(R.id.productPriceNegotiated).paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                }

                itemView.findViewById<ImageView>(R.id.deleteWishList).setOnClickListener {
                    // adapterPosition is read when the click happens, so it matches the row's
                    // position at that moment rather than at bind time.
                    selectedPosition = adapterPosition
                    onDeleteClick?.invoke(item)
                }
                itemView.findViewById<ASQRalewayBoldTextView>(R.id.wishListAddCart).setOnClickListener {
                    onAddToCartClick?.invoke(item)
                }
                itemView.setOnClickListener {
                    onItemClick?.invoke(item.product)
                }

                // The type check ignores case. For configurable products the prices are hidden and
                // the button reads view options. The two listeners set here replace the
                // add-to-cart and row listeners set above, so both the button and the row open the
                // options.
                if (type_id != null && type_id.equals("configurable", true)) {
                    itemView.findViewById<ASQRalewayBoldTextView>(R.id.itemPrice).gone()
                    itemView.findViewById<ASQRalewayBoldTextView>(R.id.productPriceNegotiated).gone()
                    setValueToView(
                        itemView.findViewById<ASQRalewayBoldTextView>(R.id.wishListAddCart),
                        context.getString(R.string.view_options)
                    )
                    itemView.findViewById<ASQRalewayBoldTextView>(R.id.wishListAddCart)
                        .setOnClickListener {
                            onViewOptionsClick?.invoke(this)
                        }
                    itemView.setOnClickListener {
                        onViewOptionsClick?.invoke(this)
                    }
                } else {
                    setValueToView(
                        itemView.findViewById<ASQRalewayBoldTextView>(R.id.wishListAddCart),
                        context.getString(R.string.add_to_cart)
                    )
                }
            }
        }

        /**
         * Scans custom_attributes for the first attribute whose code matches special_price,
         * ignoring case, and returns its value with tax added. Returns 0.0 when there are no
         * attributes, no match or a null value, and 0.0 means no special price to the caller.
         */
        private fun getSpecialPrice(product: ASQProductsItem): Double {
            var specialPrice = 0.0
            product.custom_attributes?.let {
                for (customAttributes in it) {
                    if (customAttributes.attribute_code.equals("special_price", true)) {
                        specialPrice = getAmountWithTax(
                            (customAttributes.value?.toString()?.toDouble() ?: 0.0),
                            taxPercentage ?: 0f
                        )
                        break
                    }
                }
            }
            return specialPrice
        }
        /**
         * Returns the store discount multiplied by the taxed price, not subtracted from it. For
         * example, a discount of 0.9 on a taxed price of 100 gives 90. Returns 0.0 unless the
         * discount is positive and isDateGreaterThanCurrent accepts the expiry date.
         */
        private fun getDiscountPrice(product: ASQProductsItem): Double {
            // Taxed product price.
            val price = getAmountWithTax(product.price, taxPercentage ?: 0f)
            val storeDiscount =
                ASQPreference.getSelectedStore(context)?.additional_data?.storeDiscount?.toDouble()
                    ?: 0.0
            val storeDiscountExpiryDate = ASQPreference.getSelectedStore(context)?.additional_data?.storeDiscountExpiryDate
            return if (storeDiscount > 0 && isDateGreaterThanCurrent(storeDiscountExpiryDate)) storeDiscount * price
            else 0.0
        }
    }


    /**
     * A null list leaves the adapter empty, and notifyDataSetChanged rebinds every visible row.
     */
    fun setWishListData(wishListItems: List<Item>?) {
        wishList.clear()
        wishListItems?.let { wishList.addAll(it) }
        notifyDataSetChanged()
    }

    fun removeAt() {
        if (selectedPosition >= 0) {
            // Removes the row recorded by the last delete click. selectedPosition is left
            // unchanged afterwards.
            wishList.removeAt(selectedPosition)
            notifyItemRemoved(selectedPosition)
            // Rebinding the rows from the removed position onward refreshes their click handlers,
            // so each later row's adapterPosition stays correct.
            notifyItemRangeChanged(
                selectedPosition,
                wishList.size
            )
        }
    }

    /**
     * Builds a request for one unit of the product's sku, added to the cart whose id is stored in
     * ASQPreference.
     */
    fun getAddToCartRequest(product: ASQProductsItem) = ASQAddToCartRequest(ASQCartItem().apply {
        qty = 1; quote_id = ASQPreference.getCartId(context); sku = product.sku;
    })


    /*
    * Listener
    * */
    fun setOnItemClickListener(onItemClick: ((ASQProductsItem?) -> Unit)?) {
        this.onItemClick = onItemClick
    }

    /**
     * Passing null removes the listener, so configurable rows then do nothing when clicked.
     */
    fun setOnViewOptionsClick(onViewOptionsClick: ((ASQProductsItem) -> Unit)?) {
        this.onViewOptionsClick = onViewOptionsClick
    }

    /**
     * With no argument the default null clears the listener, but a delete click still records
     * selectedPosition.
     */
    fun setDeleteItemClick(onDeleteClick: ((Item) -> Unit)? = null) {
        this.onDeleteClick = onDeleteClick
    }

    fun setAddToCartClick(onAddToCartClick: ((Item) -> Unit)? = null) {
        this.onAddToCartClick = onAddToCartClick
    }
}
