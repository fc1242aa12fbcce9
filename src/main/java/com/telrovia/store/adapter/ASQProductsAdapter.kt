/*
 * Shows a list of catalogue products in a RecyclerView, each with its image, name, tax-inclusive
 * price, an optional struck-through original price and a wish-list heart. Pages arrive through
 * setProducts, which appends them and records where the latest page starts and ends. setWishList
 * later swaps the wish-list snapshot and redraws either the last tapped row or that latest page.
 * Taps build request objects and hand them to the ProductsListeners registered through
 * setProductListeners, while selectedPosition remembers which row to refresh when the caller
 * reports back.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.model.ASQCartItem
import com.telrovia.store.network.request.cart.ASQAddToCartRequest
import com.telrovia.store.network.request.wish_list.ASQAddToWishListRequest
import com.telrovia.store.network.request.wish_list.WishlistItem
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.network.response.wishlist.Item
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.inflate
import com.telrovia.store.utils.load
import com.telrovia.store.utils.visible
import kotlinx.android.synthetic.main.adapter_products.view.*
import kotlin.math.min

/**
 * precisionLevel is passed straight to rounding, and a null taxPercentage is treated as zero
 * everywhere it is used.
 */
class ASQProductsAdapter(val context: Context, val precisionLevel: Int?, val taxPercentage: Float?) :
    RecyclerView.Adapter<ASQProductsAdapter.ViewHolder>() {
    /**
     * Sizes after and before the latest setProducts call; their difference is the number of items
     * in the page appended last.
     */
    private var sizeNew: Int = 0
    private var sizeInitial: Int = 0
    private var productsList: ArrayList<ASQProductsItem> = ArrayList()
    /**
     * Null means no snapshot has been supplied, so every heart shows as inactive.
     */
    private var wishList: ArrayList<Item>? = null

    private var productListener: ProductsListeners? = null
    /**
     * Adapter position of the last row whose wish-list, cart or detail action was tapped; it stays
     * -1 until any of these is tapped.
     */
    private var selectedPosition = -1

    /**
     * The screen implements these to do the actual navigation and the cart and wish-list requests.
     */
    interface ProductsListeners {
        fun gotoProductDetails(product: ASQProductsItem)
        fun addToCart(cartId: String?, request: ASQAddToCartRequest, product: ASQProductsItem?)
        fun onViewOptionsClick(productItem: ASQProductsItem)
        fun addToWishList(wishListRequest: ASQAddToWishListRequest?)
        fun deleteItemFromWishList(item: Item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(parent.inflate(R.layout.adapter_products))

    override fun getItemCount(): Int = productsList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindView(productsList[position])
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bindView(product: ASQProductsItem) {
            val imageUrl = product.extension_attributes?.small_image_url
            itemView.item_image.load(context, imageUrl, R.drawable.placeholder)
            // The default is the taxed list price; it is overwritten below when a lower special or
            // discount price applies.
            ASQUtils.setValueToView(
                itemView.productPrice,
                ASQPreference.getCurrencyCode(context) + " " + ASQUtils.roundTwoDecimals(
                    context,
                    ASQUtils.getAmountWithTax(product.price, taxPercentage ?: 0.0f),
                    precisionLevel
                )
            )
            // Cleared because holders are reused, so a recycled row would otherwise keep another
            // product's original price text.
            ASQUtils.setValueToView(itemView.originalPrice, "")

            var specialPrice = getSpecialPrice(product)
            val discountPrice = getDiscountPrice(product)

            // Picks the lower of the two prices when both exist, or whichever one is positive:
            // special 80 and discount 90 give 80, while special 0 and discount 90 give 90.
            if (specialPrice > 0 && discountPrice > 0) {
                specialPrice = min(specialPrice, discountPrice)
            } else if (specialPrice > 0 && discountPrice == 0.0) {
                // only a special price: it is used as it is
            } else if (specialPrice == 0.0 && discountPrice > 0) {
                specialPrice = discountPrice
            } else {
                specialPrice = 0.0
            }

            val originalPrice = ASQUtils.getAmountWithTax(product.price, taxPercentage ?: 0.0f)

            // Only a real reduction is shown: an original of 100 with a price of 80 shows 80 and a
            // struck-through 100, but a price of 120 leaves the taxed list price in place.
            if (specialPrice > 0 && specialPrice < originalPrice) {
                ASQUtils.setValueToView(
                    itemView.productPrice,
                    ASQPreference.getCurrencyCode(context) + " " + ASQUtils.roundTwoDecimals(
                        context,
                        specialPrice,
                        precisionLevel
                    )
                )
                ASQUtils.setValueToView(
                    itemView.originalPrice,
                    ASQPreference.getCurrencyCode(context) + " " + ASQUtils.roundTwoDecimals(
                        context,
                        originalPrice,
                        precisionLevel
                    )
                )
                itemView.originalPrice.paintFlags = itemView.originalPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            }


            ASQUtils.setValueToView(itemView.productName, product.name.toString())
            // The entry is looked up once per bind and captured by the click handler below, so a
            // second tap only reflects the change after setWishList rebinds the row.
            val item = isWishListed(product.id)
            if (item != null) {
                itemView.addWishList.setImageResource(R.drawable.ic_favorite_active)
                itemView.addWishList.tag = true
            } else {
                itemView.addWishList.setImageResource(R.drawable.ic_favorite_inactive)
                itemView.addWishList.tag = false
            }

            itemView.addWishList?.setOnClickListener {
                selectedPosition = adapterPosition
                // The tag holds the state from the last bind, and the icon is flipped at once
                // before the listener reports back.
                val isActive = it.tag as? Boolean == true
                if (isActive) {
                    (it as? ImageView)?.setImageResource(R.drawable.ic_favorite_inactive)
                } else {
                    (it as? ImageView)?.setImageResource(R.drawable.ic_favorite_active)
                }
                if (item != null) {
                    removeFromWishList(item)
                } else {
                    addToWishList(product)
                }
            }
            // Configurable products need an option choice, so their price is hidden and both the
            // cart button and the row open the options.
            if (product.type_id?.equals("configurable", true) == true) {
                gone(itemView.productPrice)
                gone(itemView.originalPrice)
                visible(itemView.viewOption)
                itemView.addToCart.setOnClickListener {
                    if (ASQUtils.singleClick()) {
                        productListener?.onViewOptionsClick(product)
                    }
                }

                itemView.setOnClickListener {
                    if (ASQUtils.singleClick()) {
                        productListener?.onViewOptionsClick(product)
                    }
                }
            } else {
                // Visibility is reset in this branch because the holder may last have shown a
                // configurable product.
                visible(itemView.productPrice)
                visible(itemView.originalPrice)
                gone(itemView.viewOption)

                itemView.addToCart.setOnClickListener {
                    selectedPosition = adapterPosition
                    productListener?.addToCart(
                        ASQPreference.getCartId(context),
                        getAddToCartRequest(product),
                        product
                    )
                }

                itemView.setOnClickListener {
                    if (ASQUtils.singleClick()) {
                        selectedPosition = adapterPosition
                        productListener?.gotoProductDetails(product)
                    }
                }
            }
        }
    }

    fun getSpecialPrice(product: ASQProductsItem): Double {
        var specialPrice = 0.0
        product.custom_attributes?.firstOrNull {
            it.attribute_code?.equals("special_price", true) == true
        }
            ?.let {
                specialPrice =
                    ASQUtils.getAmountWithTax(
                        it.value?.toString()?.toDouble() ?: 0.0,
                        taxPercentage ?: 0.0f
                    )
            }
        return specialPrice
    }

    /**
     * Non-zero only when the selected store has a positive storeDiscount and ASQUtils reports its
     * expiry date as later than now. The result is storeDiscount times the taxed price: 0.1 and
     * 200 give 20.
     */
    fun getDiscountPrice(product: ASQProductsItem): Double {
        val price =
            ASQUtils.getAmountWithTax(product.price, taxPercentage ?: 0.0f)
        var discountPrice = 0.0
        if ((ASQPreference.getSelectedStore(context)?.additional_data?.storeDiscount
                ?: 0.0f) > 0f
        ) {
            if (ASQUtils.isDateGreaterThanCurrent(
                    ASQPreference.getSelectedStore(context)?.additional_data?.storeDiscountExpiryDate
                )
            ) {
                discountPrice =
                    (ASQPreference.getSelectedStore(context)?.additional_data?.storeDiscount
                        ?: 0.0).toDouble() * price
            }
        }
        return discountPrice
    }

    /**
     * The quantity is always 1, and the store id is null when no store is selected.
     */
    private fun addToWishList(product: ASQProductsItem) {
        val selectedStore = ASQPreference.getSelectedStore(context)
        val item = WishlistItem(product.id, 1, selectedStore?.id)
        val request = ASQAddToWishListRequest(item)
        productListener?.addToWishList(request)
    }

    private fun removeFromWishList(item: Item) {
        productListener?.deleteItemFromWishList(item)
    }

    /**
     * Empties the list and redraws it.
     */
    fun clearAllProducts() {
        productsList.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends rather than replaces: with 20 items, adding 10 notifies an insert at 20 with a count
     * of 10, and null notifies a count of 0.
     */
    fun setProducts(products: ArrayList<ASQProductsItem>?) {
        sizeInitial = productsList.size
        if (products != null) {
            productsList.addAll(products)
        }
        sizeNew = productsList.size
        notifyItemRangeInserted(sizeInitial, sizeNew - sizeInitial)
    }

    /**
     * The quantity is always 1, and the same saved cart id is also passed separately to addToCart.
     */
    fun getAddToCartRequest(product: ASQProductsItem): ASQAddToCartRequest {
        val item = ASQCartItem()
        item.qty = 1
        item.quote_id = ASQPreference.getCartId(context)
        item.sku = product.sku
        return ASQAddToCartRequest(item)
    }

    /**
     * With wishListModified set and a row tapped, only that row is redrawn; otherwise the latest
     * page is redrawn, for example positions 20 to 29 after a page of 10.
     */
    fun setWishList(wishList: ArrayList<Item>?, wishListModified: Boolean) {
        this.wishList = wishList
        if (wishListModified && selectedPosition >= 0) {
            notifyItemChanged(selectedPosition)
        } else {
            notifyItemRangeChanged(sizeInitial, sizeNew - sizeInitial)
        }
    }

    /**
     * Matches on product_id and returns the first match.
     */
    private fun isWishListed(productId: Int?): Item? =
        wishList?.firstOrNull { (it.product_id == productId) }

    fun setProductListeners(productListener: ProductsListeners?) {
        this.productListener = productListener
    }

    /**
     * Both lookups scan the loaded products in order and return null when no product has that id.
     */
    fun getSkuById(productId: Int?): String? = productsList.firstOrNull { (it.id == productId ) }?.sku

    fun getProductById(productId: Int?): ASQProductsItem? = productsList.firstOrNull { (it.id == productId ) }
}
