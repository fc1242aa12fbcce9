/*
 * Shows product reviews in a RecyclerView, one inflated row per review, with title, detail,
 * nickname, a reformatted creation date and a star rating. setReviewList swaps in a new list and
 * redraws every row. onBindViewHolder then reads the entry at the bound position, averaging its
 * vote values into the rating bar.
 */
package com.telrovia.store.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatRatingBar
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.network.response.products.ASQProductReviewsResponse
import com.telrovia.store.utils.ASQUtils.getDate
import com.telrovia.store.utils.ASQUtils.setValueToView
import com.telrovia.store.views.ASQRalewayBoldTextView
import com.telrovia.store.views.ASQRalewayLightItalicTextView
import com.telrovia.store.views.ASQRalewayRegularTextView
import com.telrovia.store.views.ASQRalewaySemiBoldTextView

class ASQRatingsListAdapter(private val context: Context) :
    RecyclerView.Adapter<ASQRatingsListAdapter.ReviewViewHolder>() {

    /**
     * Null means no rows, because getItemCount then reports 0 and onBindViewHolder's non-null
     * assertion is never reached. Assigning this property directly does not notify the adapter;
     * setReviewList does.
     */
    var reviews: List<ASQProductReviewsResponse>? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ReviewViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.product_ratings_list_item, parent, false)
        return ReviewViewHolder(view)
    }

    override fun getItemCount(): Int {
        return reviews?.size ?: 0
    }

    override fun onBindViewHolder(holder: ReviewViewHolder, position: Int) {
        val reviewResponse = reviews!![position]
        val title = holder.itemView.findViewById<ASQRalewayBoldTextView>(R.id.title)
        setValueToView(title, reviewResponse.title)
        val details = holder.itemView.findViewById<ASQRalewayRegularTextView>(R.id.details)
        setValueToView(details, reviewResponse.detail)
        val userName = holder.itemView.findViewById<ASQRalewaySemiBoldTextView>(R.id.userName)
        setValueToView(userName, reviewResponse.nickname)
        val userRateDate =
            holder.itemView.findViewById<ASQRalewayLightItalicTextView>(R.id.userRatedDate)
        // getDate is given the stored timestamp, the pattern it is stored in, and the
        // day/month/year pattern used for display.
        setValueToView(
            userRateDate,
            getDate(context, reviewResponse.review_created_at, "yyyy-MM-dd hh:mm:ss", "dd/MM/yyyy")
        )
        val userRating = holder.itemView.findViewById<AppCompatRatingBar>(R.id.userRating)

        // Average of all vote values; an empty vote list divides by 1 instead of 0
        var votes = 0
        reviewResponse.votes?.forEach {
            votes += it?.value ?: 0
        }
        val size = reviewResponse.votes?.size ?: 1
        // Integer division drops the fraction. Values 5 and 4 sum to 9, and 9 / 2 is 4, so the bar
        // shows 4.0. A null vote list gives size 1 and a sum of 0, so the rating is 0. Null
        // entries add 0 but still count toward the size.
        val avgRating = votes / if (size == 0) size + 1 else size
        userRating.rating = avgRating.toFloat()
    }

    /**
     * The whole list is replaced with no per-item diff, so every row is rebound.
     */
    fun setReviewList(reviewList: List<ASQProductReviewsResponse>?) {
        this.reviews = reviewList
        notifyDataSetChanged()
    }

    class ReviewViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
