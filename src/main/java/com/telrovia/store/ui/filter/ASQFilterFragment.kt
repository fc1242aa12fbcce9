/*
 * Shows the attribute filters for a product listing and returns the user's chosen attributes to
 * the host activity. The arguments supply the previously chosen attributes and a category type.
 * Once the view model is ready, a local filter request is sent, and the resulting state passes the
 * filters to setFilters, which trims and sorts them for the adapter. The apply action sends the
 * chosen attributes back as a result and closes the activity.
 */
package com.telrovia.store.ui.filter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.telrovia.store.R
import com.telrovia.store.adapter.filter.ASQFilterMainAdapter
import com.telrovia.store.model.ASQFilterModel
import com.telrovia.store.network.response.attribute.ASQAttributeResponse
import com.telrovia.store.ui.filter.mvi.ASQFilterController
import com.telrovia.store.ui.filter.mvi.ASQFilterIntent
import com.telrovia.store.ui.filter.mvi.ASQFilterState
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment

class ASQFilterFragment :
    ASQBaseViewModelFragment<ASQFilterIntent, ASQFilterState, ASQFilterController>(ASQFilterController::class.java) {

    private var filterAdapter: ASQFilterMainAdapter? = null
    private var filterList: ArrayList<ASQFilterModel>? = null
    private var filteredAttributes: ArrayList<ASQAttributeResponse>? = null
    private var categoryType: String? = null


    /**
     * The adapter is built here with an empty list, so it already exists before any state arrives
     * with the real filters.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        arguments?.getSerializable("CATEGORY_DATA")
        arguments?.apply {
            getSerializable("FILTER_DATA")?.let {
                filteredAttributes = it as ArrayList<ASQAttributeResponse>
            }
        }

        categoryType = arguments?.getString("CATEGORY_TYPE")
        initFilter()

        // The reset control is looked up in the host activity's layout, not in this fragment's
        // view.
        getActivityContext().findViewById<View>(R.id.resetFilter).setOnClickListener {
            filterAdapter?.resetFilters()
        }
    }

    override fun onViewModelReady() {
        invokeIntent(ASQFilterIntent.GetAllFilterLocal)
    }

    /**
     * Loading starts the progress indication, while both Failure and a successful result end it.
     */
    override fun processState(state: ASQFilterState) {
        when (state) {
            is ASQFilterState.Loading -> requestDidStart()
            is ASQFilterState.Failure -> requestDidFinish()
            is ASQFilterState.GetAllFilterLocal -> {
                requestDidFinish()
                setFilters(state.filters)
            }
        }
    }

    /**
     * Filters the list in three passes, then sorts it. For example, with TYPE_BRAND an entry whose
     * attributeCode is "Brand" is dropped because the comparison ignores case. An entry whose
     * attributeCode is null is also dropped, since null == false is false.
     */
    private fun setFilters(filters: List<ASQFilterModel>?) {
        filterList = filters as ArrayList<ASQFilterModel>?


        if (categoryType == "TYPE_PRODUCT_LINE") {
            filterList = filterList?.filter {
                it.attributeCode?.equals("product_line", true) == false
            } as ArrayList<ASQFilterModel>?
        } else if (categoryType == "TYPE_BRAND") {
            filterList = filterList?.filter {
                it.attributeCode?.equals("brand", true) == false
            } as ArrayList<ASQFilterModel>?
        }

        // Only filters with at least one attribute value are kept.
        filterList =
            filterList?.filter { it.attributeList != null && it.attributeList!!.isNotEmpty() } as ArrayList<ASQFilterModel>?

        filterList = ArrayList(filterList?.sortedBy {
            it.attributeName
        } as List<ASQFilterModel>)

        filterAdapter?.setFilterList(filterList)

    }

    @OnClick(R.id.imgFilterApply)
    fun applyFilter() {
        // Acts only when both the adapter and filteredAttributes are non-null; the list is sent
        // back as the FILTER_DATA extra with RESULT_OK.
        filterAdapter?.apply {
            filteredAttributes?.apply {
                val intent = Intent()
                intent.putExtra("FILTER_DATA", this)
                getActivityContext().setResult(Activity.RESULT_OK, intent)
                getActivityContext().finish()
            }
        }
    }

    private fun initFilter() {
        if (filterList == null) filterList = arrayListOf()
        filterAdapter = ASQFilterMainAdapter(getActivityContext())
        filterAdapter?.setFilterList(filterList)
        filterAdapter?.filteredAttributes = filteredAttributes ?: arrayListOf()
        // requireView throws if no view exists, so this runs only from initViews, after the
        // fragment's view has been created.
        ViewCompat.setNestedScrollingEnabled(requireView().findViewById<RecyclerView>(R.id.mainFilterRecycler), false)
        requireView().findViewById<RecyclerView>(R.id.mainFilterRecycler).layoutManager =
            LinearLayoutManager(getActivityContext())
        requireView().findViewById<RecyclerView>(R.id.mainFilterRecycler).adapter = filterAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_filter
    }

}
