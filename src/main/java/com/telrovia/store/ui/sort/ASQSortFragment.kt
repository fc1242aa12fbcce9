/*
 * Shows a sort-option screen and hands the chosen option back to the hosting activity. Any earlier
 * selection arrives in the arguments under "SORT_ARRAY" and goes to the main adapter, which shares
 * that same list with each child adapter so their check marks reflect it. The options are built
 * locally in sortData and fed through processFilters, the same path a GetSort state takes. A tap
 * replaces the stored selection through the adapter callback, and the apply button returns it.
 */
package com.telrovia.store.ui.sort

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.OnClick

import com.telrovia.store.R
import com.telrovia.store.network.response.sort.ASQSortResponse
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.ui.sort.adapter.ASQSortMainAdapter
import com.telrovia.store.ui.sort.mvi.ASQSortController
import com.telrovia.store.ui.sort.mvi.ASQSortIntent
import com.telrovia.store.ui.sort.mvi.ASQSortState

class ASQSortFragment: ASQBaseViewModelFragment<ASQSortIntent, ASQSortState, ASQSortController>(
    ASQSortController::class.java) {

    //Adapter
    private var sortAdapter: ASQSortMainAdapter? = null

    //Arrays
    private var sortDataList: ArrayList<ASQSortChildDataItem>? = null

    /**
     * The restored list must be set before initView, because the adapter is built with it there
     * and keeps that reference for the checked state.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            (it.getSerializable("SORT_ARRAY") as ArrayList<ASQSortChildDataItem>?)?.let { sortArray ->
                sortDataList = sortArray
            }
        }
        initView()
    }

    /**
     * Loading and Failure only toggle the progress hooks; any other state is ignored.
     */
    override fun processState(state: ASQSortState) {
        when (state) {
            is ASQSortState.GetSort -> processFilters(state.sortData)
            is ASQSortState.Loading -> requestDidStart()
            is ASQSortState.Failure -> requestDidFinish()
            else -> {
            }
        }
    }

    private fun selectSortData(sortData: ArrayList<ASQSortChildDataItem>) {
        this.sortDataList = sortData
    }

    /**
     * Nothing happens when there is no selection, e.g. no argument list was passed and no option
     * has been tapped yet. The result uses the same key initViews reads.
     */
    private fun applySort() {
        sortDataList?.let {
            val returnIntent = Intent()
            returnIntent.putExtra("SORT_ARRAY", it)
            activityContext.setResult(Activity.RESULT_OK, returnIntent)
            activityContext.finish()
        }
    }

    private fun processFilters(filterData: ASQSortResponse) {
        requestDidFinish()
        // The safe cast gives null if items is not an ArrayList, and setData then just empties the
        // list.
        sortAdapter?.setData(filterData.items as? ArrayList<ASQSortParentDataItem>)
    }

    private fun initView() {
        sortAdapter = ASQSortMainAdapter(activityContext, sortDataList)
        // Registered before the adapter is attached, since each child adapter captures the
        // callback when its row is bound.
        sortAdapter?.setOnItemClickListener { sortData ->
            selectSortData(sortData)
        }
        requireView().findViewById<RecyclerView>(R.id.mainSortRecycler)?.layoutManager = LinearLayoutManager(activityContext)
        requireView().findViewById<RecyclerView>(R.id.mainSortRecycler)?.adapter = sortAdapter
        requireView().findViewById<RecyclerView>(R.id.mainSortRecycler)?.setHasFixedSize(true)
        // Options come from local data, not from a request.
        processFilters(sortData())
    }

    @OnClick(R.id.applySort)
    fun applyClick() {
        applySort()
    }

    /**
     * Builds one "sort_by" group with four options. Both price options use the field "price" and
     * differ only in value, ASC or DESC, so the checked state tells them apart by their labels.
     */
    private fun sortData(): ASQSortResponse {
        val parentDataList: ArrayList<ASQSortParentDataItem> = arrayListOf()
        val sortChildDataList: ArrayList<ASQSortChildDataItem> = arrayListOf()
        sortChildDataList.add(ASQSortChildDataItem(activityContext.getString(R.string.sort_position), "position", "ASC"))
        sortChildDataList.add(ASQSortChildDataItem(activityContext.getString(R.string.sort_product_name), "name", "ASC"))
        sortChildDataList.add(ASQSortChildDataItem(activityContext.getString(R.string.sort_price_low_to_high), "price", "ASC"))
        sortChildDataList.add(ASQSortChildDataItem(activityContext.getString(R.string.sort_price_high_to_low), "price", "DESC"))
        parentDataList.add(ASQSortParentDataItem(activityContext.getString(R.string.sort_by), sortChildDataList))
        return ASQSortResponse(parentDataList)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_sort
    }

    override fun onViewModelReady() {
        // Not used
    }
}
