/*
 * Shows the list of reviews returned by the profile controller. A shimmer placeholder runs from
 * initViews until GetMyReviews arrives in response to the intent sent in onViewModelReady. The
 * adapter is then rebuilt and an empty-state container toggled. Tapping a review opens the
 * review-details screen in the container activity with the review passed as an extra.
 */
package com.telrovia.store.ui.profile.reviews

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.telrovia.store.R
import com.telrovia.store.adapter.ASQMyReviewsAdapter
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.network.response.reviews.ASQMyReviewResponse
import com.telrovia.store.ui.common.ASQContainerActivity
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.ui.profile.mvi.ASQProfileController
import com.telrovia.store.ui.profile.mvi.ASQProfileIntent
import com.telrovia.store.ui.profile.mvi.ASQProfileState
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.verticalLayoutManager
import com.telrovia.store.utils.visible
import kotlinx.android.synthetic.main.fragment_my_reviews.*

class ASQMyReviewsFragment: ASQBaseViewModelFragment<ASQProfileIntent, ASQProfileState, ASQProfileController>(
    ASQProfileController::class.java
) {

    // Both adapter fields end up holding the same instance; manageNoDataLayout reads this one.
    private var adapter : ASQMyReviewsAdapter? = null
    private var reviewsAdapter: ASQMyReviewsAdapter? = null

    override fun getLayoutId(): Int = R.layout.fragment_my_reviews

    @SuppressLint("CutPasteId")
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        orderShimmerLayout.startShimmerAnimation()

        myReviewsList.layoutManager = LinearLayoutManager(activityContext)
        myReviewsList.verticalLayoutManager(
            ASQUtils.getDimen(activityContext, R.dimen.margin_normal),
            ASQUtils.getDimen(activityContext, R.dimen.margin_medium)
        )
    }

    override fun onViewModelReady() {
       invokeIntent(ASQProfileIntent.GetMyReviewIntent)
    }

    override fun processState(state: ASQProfileState) {
        when (state) {
            is ASQProfileState.Loading -> {
                requestDidStart()
            }
            is ASQProfileState.Failure -> {
                requestDidFinish()
                if (state.needToShow) showToast(state.failureResponse)
            }
            is ASQProfileState.FailureData -> {
                requestDidFinish()
                if (state.needToShow) showToast(state.failureResponse?.errorMessage)
            }
            is ASQProfileState.Logout -> {
                requestDidFinish()
                logOut()
            }

            is ASQProfileState.GetMyReviews -> {
                requestDidFinish()
                // The shimmer started in initViews is stopped and hidden only here, once reviews
                // arrive.
                orderShimmerLayout.stopShimmerAnimation()
                orderShimmerLayout.gone()

                setReviewList(state.reviewResponse)

            }
        }
    }

    private fun setReviewList(reviewResponse: List<ASQMyReviewResponse>?) {

        // A null response becomes an empty list, which later makes manageNoDataLayout show the
        // no-data container.
        reviewsAdapter = ASQMyReviewsAdapter(activityContext, reviewResponse ?: emptyList())

        reviewsAdapter?.setReviewItemClick { review: ASQMyReviewResponse ->
            goToReviewDetails(review)
        }
        adapter = reviewsAdapter
        myReviewsList.adapter = adapter

        // Runs after the adapter is attached, so the empty check sees the new item count.
        manageNoDataLayout()
    }

    private fun goToReviewDetails(response: ASQMyReviewResponse) {
        val intent = Intent(activityContext, ASQContainerActivity::class.java).apply {
            // These extras tell the container activity which fragment to host and what title to
            // show.
            putExtra("FRAGMENT_NAME", resources.getString(R.string.reviews_details))
            putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_REVIEW_DETAILS)
            putExtra("REVIEW_DATA", response)
        }
        startActivity(intent)
    }

    private fun manageNoDataLayout() {
        // The no-data view appears only when an adapter exists and holds zero items, so it stays
        // hidden before any response.
        if (adapter != null && adapter?.itemCount == 0) {
            noDataContainer.visible()
        } else {
            noDataContainer.gone()
        }
    }
}
