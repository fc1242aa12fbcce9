/*
 * Shows the user's reviews as rows, each with an average star rating, the review detail, and the
 * product's name and image. A click handler stored through setReviewItemClick receives the review
 * of the tapped row. The listener reads the field at click time, so the handler can be set before
 * or after rows are bound.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.telrovia.store.R
import com.telrovia.store.network.response.reviews.ASQMyReviewResponse
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.load

import kotlinx.android.synthetic.main.my_reviews_item.view.*

class ASQMyReviewsAdapter(private val context: Context, private val reviewResponse: List<ASQMyReviewResponse>) :
    RecyclerView.Adapter<ASQMyReviewsAdapter.MyReviewsViewHolder>() {
    // This stays null until setReviewItemClick is called, and row clicks do nothing while it is
    // null.
    private var reviewItemClick: ((ASQMyReviewResponse) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyReviewsViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.my_reviews_item, parent, false)
        return MyReviewsViewHolder(view)
    }

    override fun getItemCount(): Int = reviewResponse.size

    override fun onBindViewHolder(holder: MyReviewsViewHolder, position: Int) {
        val reviewItem: ASQMyReviewResponse = reviewResponse[position]
        // The average of the votes, so votes 5 and 4 give 9 / 2 = 4.5.
        val ratingSum: Int = reviewItem.votes?.sumOf { ratingValue -> ratingValue.value ?: 0 } ?: 0
        // The divisor is never below 1, so null or empty votes give 0 / 1 = 0 instead of a
        // division by zero.
        val ratingCount: Int = (reviewItem.votes?.size ?: 1).let { if (it < 1) 1 else it }
        val rating: Float = ratingSum.toFloat() / ratingCount
        holder.itemView.reviewedItemNameRating.rating = rating

        ASQUtils.setValueToView(holder.itemView.reviewedItemDescription, reviewItem.detail)
        // The name and image are set only when the review carries a product.
        reviewItem.product?.let {
            ASQUtils.setValueToView(holder.itemView.reviewedItemName, it.name)
            // The image URL comes from the product's extension attributes, with the placeholder
            // drawable used by load.
            holder.itemView.reviewProductImage.load(context, it.extension_attributes?.image_url, R.drawable.placeholder)
        }
        holder.itemView.setOnClickListener {
            reviewItemClick?.invoke(reviewItem)
        }
    }

    // Calling this with no argument or with null clears the handler.
    fun setReviewItemClick(reviewItemClick: ((ASQMyReviewResponse) -> Unit)? = null) {
        this.reviewItemClick = reviewItemClick
    }

    class MyReviewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
