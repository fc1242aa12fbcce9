/*
 * Shows the full store list for a first choice and routes onward based on the chosen store's
 * views. A GetStoreIntent fires when the view model is ready, and setStoreList preselects the
 * first store and sends clicks into selectedStoreData. Continue calls goNext, which saves the
 * name, store and currency and logs an analytics event. It then goes straight to login when there
 * is exactly one store view, or opens language selection with the store id and its views.
 */
package com.telrovia.store.ui.store

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.OnClick
import com.telrovia.store.R
import com.telrovia.store.adapter.ASQStoreListAdapter
import com.telrovia.store.network.response.store.ASQStoreData
import com.telrovia.store.network.response.store.ASQStoreFromServerResponse
import com.telrovia.store.network.response.store.ASQStoreView
import com.telrovia.store.ui.language.ASQLanguageSelectionActivity
import com.telrovia.store.ui.login.ASQLoginActivity
import com.telrovia.store.ui.mvibase.ASQBaseViewModelActivity
import com.telrovia.store.ui.store.mvi.ASQStoreController
import com.telrovia.store.ui.store.mvi.ASQStoreIntent
import com.telrovia.store.ui.store.mvi.ASQStoreState
import com.telrovia.store.utils.ASQAnalyticsUtils
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.runLayoutAnimation
import kotlinx.android.synthetic.main.activity_store_view.*

class ASQSelectStoreActivity : ASQBaseViewModelActivity<ASQStoreIntent, ASQStoreState, ASQStoreController>(ASQStoreController::class.java) {

    override fun getLayoutId(): Int {
        return R.layout.activity_store_view
    }

    private var selectStoreAdapter: ASQStoreListAdapter? = null
    // Set to the first store of each loaded list, then replaced by adapter clicks.
    private var selectedStoreData: ASQStoreData? = null


    override fun initViews(savedInstanceState: Bundle?) {
        storeList.layoutManager = LinearLayoutManager(activityContext)
    }

    override fun onViewModelReady() {
        invokeIntent(ASQStoreIntent.GetStoreIntent)
    }

    override fun processState(state: ASQStoreState) {


        when (state) {
            is ASQStoreState.Failure -> {
                // This pairs with requestDidStart on Loading, and setStoreList ends the request on
                // success.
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

    private fun goNext() {
        ASQPreference.saveStoreName(activityContext, selectedStoreData?.store_name_english)
        ASQPreference.saveSelectedStore(activityContext, selectedStoreData)
        ASQPreference.saveCurrencyCode(activityContext, selectedStoreData?.additional_data?.currency)
        ASQAnalyticsUtils.storeSelection(activityContext)
        val storeViews = selectedStoreData?.storeViews
        // Only exactly one view skips the language choice; a null or empty list, or several views,
        // all go to ASQLanguageSelectionActivity.
        if (storeViews?.size == 1) {
            goToLoginScreen()
        } else {
            val intent = Intent(activityContext, ASQLanguageSelectionActivity::class.java)
            intent.putExtra("STORE_ID", selectedStoreData?.id)
            // The safe cast yields null when storeViews is null or is not an ArrayList, and the
            // extra is then null.
            intent.putExtra("LANGUAGES", storeViews as? ArrayList<ASQStoreView>)
            startActivity(intent)
            setEnterAnimation(this)
        }
    }

    private fun goToLoginScreen() {
        val storeView: ASQStoreView? = selectedStoreData?.storeViews?.get(0)
        // The language code follows the '_' in the store view code
        if (storeView?.store_view_code?.contains("_") == true) {
            // The code "store_fr" splits into ["store", "fr"] and saves "fr"; only index 1 is
            // kept, so "a_b_c" saves "b".
            val langCode = storeView?.store_view_code?.split("_")
            if (langCode != null) {
                ASQPreference.saveLanguageCode(activityContext, langCode[1])
            } else {
                ASQPreference.saveLanguageCode(activityContext, "en")
            }
        } else {
            // Without an underscore, the whole code becomes the language code, or "en" when the
            // store view or its code is null.
            ASQPreference.saveLanguageCode(activityContext, storeView?.store_view_code ?: "en")
        }
        ASQPreference.saveSelectedLanguage(activityContext, storeView)

        // storeView is the first element of the list that goNext checked to have size one.
        ASQPreference.saveStoreCode(activityContext, storeView!!.store_view_code)
        startActivity(Intent(activityContext, ASQLoginActivity::class.java))
    }

    private fun setStoreList(storeResponse: ASQStoreFromServerResponse?) {
        val storeList = java.util.ArrayList<ASQStoreData>()
        // This runs before the data check, so a response with no data still ends the request.
        requestDidFinish()
        storeResponse?.data?.let {
            it.forEach { store ->
                storeList.add(store)
            }

            // firstOrNull leaves the selection null for an empty list, and goNext would then save
            // null values.
            selectedStoreData = it.firstOrNull()
            selectStoreAdapter = ASQStoreListAdapter(activityContext, storeList, false, selectedStoreData?.id)
            selectStoreAdapter?.setOnItemClickListener { storeData ->
                selectedStoreData = storeData
            }
            this@ASQSelectStoreActivity.storeList.adapter = selectStoreAdapter
            // This is called after the new adapter is attached.
            this@ASQSelectStoreActivity.storeList.runLayoutAnimation()
        }
    }

    @OnClick(R.id.btnContinue)
    fun selectStoreContinueClick() {
        goNext()
    }
}
