/*
 * Lists the signed-in customer's orders for the selected store and may prompt for an app rating
 * after an order has been placed. Once the view model is ready, it sends a GetOrder intent built
 * from search-criteria query parameters. processState then toggles the loading indicator and, on
 * OrderHistory, swaps the shimmer placeholder for the order list, newest first. The rating prompt
 * is decided in initViews, separately from the order request.
 */
package com.telrovia.store.ui.profile.order

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.telrovia.store.R
import com.telrovia.store.adapter.ASQMyOrderListAdapter
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.dialogs.ASQRateAppDialog
import com.telrovia.store.network.response.order.ASQOrderResponse
import com.telrovia.store.network.response.order.OrderParentItem
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.ui.profile.mvi.ASQProfileController
import com.telrovia.store.ui.profile.mvi.ASQProfileIntent
import com.telrovia.store.ui.profile.mvi.ASQProfileState
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.SpacesItemDecoration
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.visible
import kotlinx.android.synthetic.main.fragment_my_order.*
import java.util.HashMap

class ASQMyOrderFragment : ASQBaseViewModelFragment<ASQProfileIntent, ASQProfileState, ASQProfileController>(ASQProfileController::class.java) {

    private var adapter: ASQMyOrderListAdapter? = null
    /**
     * This field is reused by getOrderSearchData, which writes into it and returns this same map
     * instance.
     */
    private val orderMap = hashMapOf<String, String>()

    override fun onViewModelReady() {
        invokeIntent(ASQProfileIntent.GetOrder(getOrderSearchData()))
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        orderShimmerLayout.startShimmerAnimation()
        myOrderList.layoutManager = LinearLayoutManager(activityContext)
        myOrderList.addItemDecoration(SpacesItemDecoration(0, 0, ASQUtils.getDimen(activityContext,R.dimen.margin_medium), false))
        showRatingDialog()
    }

    private fun showRatingDialog() {
        // The prompt appears only after an order was placed and only while the user has not
        // already rated.
        if(ASQConstants.IS_ORDER_PLACED && !ASQPreference.isRated(activityContext)){
            val rateDialog = ASQRateAppDialog(activityContext)
            rateDialog.rateNowClickListener {
                ASQUtils.showRateUs(activityContext)
                // The rated flag is stored only through rate-now, so choosing later lets the
                // prompt come back on a later visit.
                ASQPreference.saveIsRated(activityContext,true)
                rateDialog.dismissDialog()
            }
            rateDialog.laterClickListener {
                rateDialog.dismissDialog()
            }
            val rateAppDialog = rateDialog.create()
            rateAppDialog.show()
            val lp = WindowManager.LayoutParams()
            lp.copyFrom(rateAppDialog.window?.attributes)
            // The window attributes are set after show(), at four fifths of the device width; for
            // example, 1080 - 1080/5 = 1080 - 216 = 864 with integer division.
            lp.width = ASQUtils.getDeviceWidth(activityContext)-(ASQUtils.getDeviceWidth(activityContext)/5)
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            rateAppDialog.window?.attributes = lp
        }
    }

    override fun processState(state: ASQProfileState) {
        when(state){
            is ASQProfileState.Loading -> requestDidStart()
            is ASQProfileState.Failure -> requestDidFinish()
            is ASQProfileState.OrderHistory -> {
                requestDidFinish()
                // The shimmer is hidden and the list is shown only on this state; Loading and
                // Failure only start or end the request indicator.
                initOrder(state.orderHistory)
            }
        }
    }

    private fun initOrder(orderHistory: ASQOrderResponse) {
        orderShimmerLayout.stopShimmerAnimation()
        orderShimmerLayout.gone()
        myOrderList.visible()
        // Items are ordered by created_at, largest first; if the response has no items, null is
        // passed to the adapter.
        adapter = ASQMyOrderListAdapter(activityContext,orderHistory.items?.sortedByDescending { it.created_at },object :ASQMyOrderListAdapter.OnReturnTypeClick{
            override fun clickReturn(type: String, orderItem: OrderParentItem) {
                showReturnItems(type,orderItem)
            }
        },getSelectedStore()?.additional_data?.precisionLevel)
        myOrderList.adapter = adapter
        manageNoDataLayout()
    }

    private fun showReturnItems(type: String, orderItem: OrderParentItem) {
        // Dials the selected store's contact number for every return click, whatever type or order
        // was clicked.
        ASQUtils.call(activityContext,getSelectedStore()?.additional_data?.contactNumber)
    }

    private fun getOrderSearchData(): HashMap<String, String> {
        // Filter group 0 holds a single filter matching the customer's email.
        orderMap["searchCriteria[filter_groups][0][filters][0][field]"] = "customer_email"

        orderMap["searchCriteria[filter_groups][0][filters][0][value]"] = "${ASQPreference.getUserEmail(activityContext)}"

        getSelectedStore()?.let { store ->
            store.storeViews?.forEachIndexed { index, storeView ->
                orderMap["searchCriteria[filter_groups][1][filters][$index][field]"] = "store_id"
                // Group 1 gets one store_id filter per store view, indexed from 0; for example,
                // store views with ids 1 and 3 produce [1][filters][0][value]=1 and
                // [1][filters][1][value]=3.
                orderMap["searchCriteria[filter_groups][1][filters][$index][value]"] = "${storeView.id}"
            }
        }

        return orderMap
    }

    private fun manageNoDataLayout() {
        // The no-data view is shown only when an adapter exists and reports zero items; otherwise
        // the main container is shown.
        if (adapter != null && adapter?.itemCount == 0) {
            noDataContainer.visible()
            mainContainer.gone()
        } else {
            noDataContainer.gone()
            mainContainer.visible()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_my_order
    }
}
