/*
 * Lets a user switch the store from a list loaded through the store controller, then saves the
 * choice and closes the host activity. Once the view model is ready, a GetStoreIntent is sent and
 * processState routes each result. setStoreList filters the stores, matches the saved selection
 * against the new list and installs an adapter whose clicks update selectedStoreData. The continue
 * button reads that field, so it holds only what the last list load or click set.
 */
package com.telrovia.store.ui.store

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.OnClick
import com.telrovia.store.R
import com.telrovia.store.adapter.ASQStoreListAdapter
import com.telrovia.store.network.response.store.ASQStoreData
import com.telrovia.store.network.response.store.ASQStoreFromServerResponse
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.ui.store.mvi.ASQStoreController
import com.telrovia.store.ui.store.mvi.ASQStoreIntent
import com.telrovia.store.ui.store.mvi.ASQStoreState
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.SpacesItemDecoration
import kotlinx.android.synthetic.main.fragment_store_view.*

class ASQChangeStoreFragment : ASQBaseViewModelFragment<ASQStoreIntent, ASQStoreState, ASQStoreController>(ASQStoreController::class.java) {
    override fun getLayoutId(): Int {
        return R.layout.fragment_store_view
    }

    private var storeSelectAdapter: ASQStoreListAdapter? = null
    // Starts from the saved preference and then follows adapter clicks; it stays null until a
    // response with data arrives.
    private var selectedStoreData: ASQStoreData? = null

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        initView()
    }


    private fun initView() {
        storeList.layoutManager = LinearLayoutManager(activityContext)
        storeList.addItemDecoration(SpacesItemDecoration(0, 0, ASQUtils.getDimen(activityContext, R.dimen.margin_medium)))
    }

    override fun onViewModelReady() {
        invokeIntent(ASQStoreIntent.GetStoreIntent)
    }

    override fun processState(state: ASQStoreState) {


        when (state) {
            is ASQStoreState.Failure -> {
                // This pairs with requestDidStart on Loading, as setStoreList does on success.
                requestDidFinish()
            }
            is ASQStoreState.Loading -> {
                requestDidStart()
            }
            is ASQStoreState.GetStore -> {
                setStoreList(state.storeResponse)
            }
        }

    }


    private fun setStoreList(storeResponse: ASQStoreFromServerResponse?) {
        val storeList = java.util.ArrayList<ASQStoreData>()
        // This runs before the null check, so a response without data still ends the request but
        // leaves the list untouched.
        requestDidFinish()
        storeResponse?.data?.let {
            // Skip stores without a valid id and the global store
            it.forEach { store ->
                if ((store.id ?: 0) > 0 && !store.store_name_english.equals("Global Store", false))
                    storeList.add(store)
            }

            selectedStoreData = ASQPreference.getSelectedStore(activityContext)
            // Swaps the saved copy for the matching object from the fresh list, so the adapter and
            // later saves use server data; with no match the saved copy is kept as is.
            storeList.forEach { store ->
                if (store.id == selectedStoreData?.id) {
                    selectedStoreData = store
                }
            }
            storeSelectAdapter = ASQStoreListAdapter(activityContext, storeList, true, selectedStoreData?.id).apply {
                setOnItemClickListener { storeData ->
                    selectedStoreData = storeData
                }
            }
            this@ASQChangeStoreFragment.storeList.adapter = storeSelectAdapter

        }
    }

    @OnClick(R.id.btnContinue)
    fun selectStoreContinueClick() {
        // Falls back to website id 0 when nothing is selected or the store has no website id.
        ASQPreference.saveWebsiteId(activityContext, selectedStoreData?.website_id ?: 0)
        ASQPreference.saveSelectedStore(activityContext, selectedStoreData)
        activityContext.finish()
    }


}
