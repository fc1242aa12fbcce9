/*
 * Shows one review handed in through the fragment arguments under "REVIEW_DATA". It fills three
 * category rating bars, an overall rating, the title, the product name and image, the review text
 * and the submission date. initViews first stores the argument and then calls initView, which
 * reads views through requireView, so it must run after the view exists.
 */
package com.telrovia.store.ui.profile.reviews

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatRatingBar

import com.telrovia.store.R
import com.telrovia.store.network.response.reviews.ASQMyReviewResponse
import com.telrovia.store.ui.mvibase.ASQBaseFragment
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.load
import com.telrovia.store.utils.visible
import com.telrovia.store.views.ASQRalewayBoldTextView
import com.telrovia.store.views.ASQRalewayLightItalicTextView
import com.telrovia.store.views.ASQRalewayRegularTextView

class ASQReviewDetailsFragment : ASQBaseFragment() {

    private var review: ASQMyReviewResponse? = null

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // If the argument is missing, review stays null, so every field below falls back to null
        // text and zero ratings.
        arguments?.getSerializable("REVIEW_DATA")?.run {
            review = this as ASQMyReviewResponse?
        }
        initView()
    }

    private fun initView() {
        var value = 0
        // Every vote adds to the sum, even one whose code matches none of the three bars, and a
        // null value counts as 0. Codes are matched ignoring case, so "price" fills the price bar.
        review?.votes?.forEach {
            value += it.value ?: 0
            if ("Price".equals(it.rating_code, true))
                requireView().findViewById<AppCompatRatingBar>(R.id.priceRating).rating =
                    it.value?.toFloat() ?: 0f
            else if ("Quality".equals(it.rating_code, true))
                requireView().findViewById<AppCompatRatingBar>(R.id.qualityRating).rating =
                    it.value?.toFloat() ?: 0f
            else if ("Value".equals(it.rating_code, true))
                requireView().findViewById<AppCompatRatingBar>(R.id.valueRating).rating =
                    it.value?.toFloat() ?: 0f
        }

        requireView().findViewById<AppCompatRatingBar>(R.id.reviewedItemRating).visible()

        // Overall rating is the integer average of all votes
        val size = review?.votes?.size ?: 1
        // An empty vote list gives size 0, which is replaced by 1 to avoid dividing by zero, so
        // the rating becomes 0. The division is on Ints and truncates: votes 4, 5 and 5 sum to 14,
        // and 14 / 3 gives 4.0 rather than 4.67.
        val sizeToDivide = if (size < 1) 1 else size
        requireView().findViewById<AppCompatRatingBar>(R.id.reviewedItemRating).rating =
            (value / sizeToDivide).toFloat()

        ASQUtils.setValueToView(
            requireView().findViewById<ASQRalewayBoldTextView>(R.id.review_title),
            review?.title
        )

        ASQUtils.setValueToView(
            requireView().findViewById<ASQRalewayBoldTextView>(R.id.reviewedItemName),
            review?.product?.name
        )

        requireView().findViewById<ImageView>(R.id.productImage)
            .load(activityContext, review?.product?.extension_attributes?.image_url)

        ASQUtils.setValueToView(
            requireView().findViewById<ASQRalewayRegularTextView>(R.id.review_description),
            review?.detail
        )

        // The stored timestamp is parsed with a 12-hour "hh" pattern and re-rendered as the full
        // month name, a two-digit day and the year.
        ASQUtils.setValueToView(
            requireView().findViewById<ASQRalewayLightItalicTextView>(R.id.submitted_on),
            ASQUtils.getDate(
                review?.review_created_at,
                "yyyy-MM-dd hh:mm:ss",
                "MMMM dd, yyyy"
            )
        )

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_review_details_view
    }
}
