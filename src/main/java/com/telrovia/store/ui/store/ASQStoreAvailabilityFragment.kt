/*
 * Loads all stores for a fixed country id, fills region and city spinners from them and passes the
 * stores on to a pickup-store screen. GetAllStore is sent once the view model is ready, and
 * processState feeds GetAllStoresList data into processList, which also keeps the list in stores.
 * The search button reads that field, so nothing is passed until a list has arrived. The distance
 * buttons act as a single-choice group through their selected state.
 */
package com.telrovia.store.ui.store

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter
import androidx.appcompat.widget.AppCompatSpinner
import butterknife.OnClick
import com.telrovia.store.R
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.network.request.ASQStoreListRequest
import com.telrovia.store.network.response.store.StoreData
import com.telrovia.store.ui.common.ASQContainerActivity
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.ui.store.mvi.ASQStoreController
import com.telrovia.store.ui.store.mvi.ASQStoreIntent
import com.telrovia.store.ui.store.mvi.ASQStoreState
import com.telrovia.store.views.ASQRalewayLightTextView

class ASQStoreAvailabilityFragment :
    ASQBaseViewModelFragment<ASQStoreIntent, ASQStoreState, ASQStoreController>(
        ASQStoreController::class.java
    ) {

    /**
     * Replaced whole by each processList call and empty before the first response.
     */
    private var stores: List<StoreData> = emptyList()

    override fun getLayoutId(): Int = R.layout.fragment_store_availability

    override fun initViews(view: View, savedInstanceState: Bundle?) {
    }

    override fun onViewModelReady() {
        invokeIntent(ASQStoreIntent.GetAllStore(ASQStoreListRequest().apply {
            countryId = 81
        }))
    }

    override fun processState(state: ASQStoreState) {
        when (state) {
            is ASQStoreState.Loading -> {
                requestDidStart()
            }
            is ASQStoreState.Failure -> {
                // This pairs with requestDidStart on Loading; the success branch ends the request
                // after the spinners are filled.
                requestDidFinish()
            }
            is ASQStoreState.GetAllStoresList -> {
                // A response with null data still resets both spinners to empty adapters and
                // empties stores.
                processList(state.response.data ?: emptyList())
                requestDidFinish()
            }
        }
    }

    private fun processList(list: List<StoreData>) {
        requireView().findViewById<AppCompatSpinner>(R.id.spDistrict).adapter =
            ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_item,
                list.filter { it.STORE_REGION != null }.map { it.STORE_REGION })
        requireView().findViewById<AppCompatSpinner>(R.id.spCity).adapter =
            ArrayAdapter(
                requireContext(),
                android.R.layout.simple_spinner_item,
                list.filter { it.STORE_CITY != null }.map { it.STORE_CITY })
        // Kept so onSearchClick can pass it on later.
        stores = list
    }

    private fun resetDistanceButton(view: View?) {
        requireView().findViewById<ASQRalewayLightTextView>(R.id.bt5km).isSelected = false
        requireView().findViewById<ASQRalewayLightTextView>(R.id.bt10km).isSelected = false
        requireView().findViewById<ASQRalewayLightTextView>(R.id.bt20km).isSelected = false
    }

    @OnClick(R.id.bt5km, R.id.bt10km, R.id.bt20km)
    fun onDistanceSelected(view: View) {
        // Clears all three buttons before marking the tapped one, so at most one stays selected.
        resetDistanceButton(view)
        view.isSelected = true
    }

    @OnClick(R.id.btSearch)
    fun onSearchClick() {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra(
            "FRAGMENT_NAME",
            activityContext.resources.getString(R.string.select_store)
        )
        intent.putParcelableArrayListExtra(
            "STORES",
            ArrayList<StoreData>().apply {
                // Stores with a null, empty or blank STORE_ID are left out; the region, city and
                // distance choices do not filter this list.
                addAll(stores.filter { it.STORE_ID.isNullOrBlank().not() })
            }
        )
        intent.putExtra(
            "FRAGMENT_ID",
            ASQConstants.FRAGMENT_ID_PICKUP_STORE
        )
        startActivity(intent)
    }
}
