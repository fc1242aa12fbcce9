/*
 * Shows the signed-in user's loyalty points balance, conversion rates and balance history, and
 * opens a web page explaining how points are earned. Once the view model is ready, the fragment
 * sends a loyalty-points request. Resulting states come back through processState, which toggles
 * the progress indicator and, on success, hands the response to setLoyaltyPoints. That method
 * fills the views or falls back to a zero balance. The history list is prepared in initViews, so
 * it must run before any data arrives.
 */
package com.telrovia.store.ui.profile.loyalty

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import butterknife.OnClick

import com.telrovia.store.R
import com.telrovia.store.adapter.ASQLoyaltyBalanceHistoryAdapter
import com.telrovia.store.network.response.loyalty.ASQLoyaltyPointResponse
import com.telrovia.store.ui.common.ASQWebViewActivity
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.ui.profile.mvi.ASQProfileController
import com.telrovia.store.ui.profile.mvi.ASQProfileIntent
import com.telrovia.store.ui.profile.mvi.ASQProfileState
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.SpacesItemDecoration
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.visible

import kotlinx.android.synthetic.main.fragment_loyalty_points.*

class ASQLoyaltyFragment :
    ASQBaseViewModelFragment<ASQProfileIntent, ASQProfileState, ASQProfileController>(
        ASQProfileController::class.java
    ) {


    // Fires exactly one request per ready view model; the answer arrives later as a
    // GetLoyaltyPoint or Failure state.
    override fun onViewModelReady() {
        invokeIntent(ASQProfileIntent.GetLoyaltyPointsIntent)
    }

    override fun processState(state: ASQProfileState) {
        // Loading starts the progress indicator, and both Failure and success stop it; all other
        // profile states are ignored here.
        return when (state) {
            is ASQProfileState.Loading -> {
                requestDidStart()
            }
            is ASQProfileState.Failure -> {
                requestDidFinish()
            }
            is ASQProfileState.GetLoyaltyPoint -> {
                requestDidFinish()
                setLoyaltyPoints(state.pointHistory)
            }
            else -> {
            }
        }
    }

    // The target activity receives the URL and title as extras under the keys "WEB_URL" and
    // "WEB_URL_TITLE".
    private fun goToWebView(title: String, url: String) {
        val intent = Intent(activityContext, ASQWebViewActivity::class.java)
        intent.putExtra("WEB_URL", url)
        intent.putExtra("WEB_URL_TITLE", title)
        startActivity(intent)
    }

    // Both rate containers are shown first. They are hidden again only on the fallback path below.
    private fun setLoyaltyPoints(pointHistory: ASQLoyaltyPointResponse) {
        currencyToPointContainer.visible()
        rateToPointContainer.visible()

        // let yields the lambda's last value, which is Unit, so setData is null only when
        // reward_id is null.
        val setData: Unit? = pointHistory.reward_id?.let {
            ASQUtils.setValueToView(loyaltyPoints, pointHistory.points_balance.toString())
            ASQUtils.setValueToView(
                pointToCurrencyPoint,
                pointHistory.rate_to_currency?.points?.toString() ?: "0"
            )
            // The currency code, a space and the amount are joined, so code "C" with amount "5"
            // shows "C 5"; a missing rate shows "C 0".
            ASQUtils.setValueToView(
                pointToCurrencyAmount,
                pointHistory.website_currency_code.plus(
                    ' '
                ).plus(pointHistory.rate_to_currency?.currency_amount ?: "0")
            )
            ASQUtils.setValueToView(
                rateToPointAmount,
                pointHistory.website_currency_code.plus(
                    ' '
                ).plus(pointHistory.rate_to_points?.currency_amount ?: "0")
            )

            ASQUtils.setValueToView(
                rateToPointAmount,
                pointHistory.website_currency_code.plus(
                    ' '
                ).plus(pointHistory.rate_to_points?.currency_amount ?: "0")
            )

            ASQUtils.setValueToView(
                rateToPointPoint,
                pointHistory.rate_to_points?.points?.toString() ?: "0"
            )

            // A null history hides the list section. An empty list still shows the section with an
            // empty adapter.
            pointHistory.history?.let { historyList ->
                historyContainer.visible()
                balanceHistoryList.adapter =
                    ASQLoyaltyBalanceHistoryAdapter(activityContext, historyList)
            } ?: historyContainer.gone()
        }


        // No reward id: show a zero balance and hide the rate and history sections
        if (setData == null) {
            ASQUtils.setValueToView(
                loyaltyPoints,
                "0"
            )
            currencyToPointContainer.gone()
            rateToPointContainer.gone()
            historyContainer.gone()
        }
        // The top layout is revealed on both paths, only after the values are filled in.
        topLayout.visible()
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {


        // The layout manager and the bottom spacing are set once here, so each later adapter swap
        // reuses them.
        balanceHistoryList.layoutManager =
            LinearLayoutManager(activityContext)
        balanceHistoryList.addItemDecoration(
            SpacesItemDecoration(
                bottom = ASQUtils.getDimen(activityContext, R.dimen.margin_medium)
            )
        )


    }

    @OnClick(R.id.earningPointsRules)
    fun howToEarnClick() {
        // If there is no selected store or no URL, an empty string is passed as the address.
        goToWebView(
            getString(R.string.how_to_earn_points),
            getSelectedStoreView()?.additional_data?.howtoearnpointsurl.orEmpty()
        )
    }

    override fun getLayoutId() = R.layout.fragment_loyalty_points
}
