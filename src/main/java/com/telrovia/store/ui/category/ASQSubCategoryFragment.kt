/*
 * Shows the subcategories of one category in a grid and sends each tap to the right next screen.
 * initViews reads the category and its type from the arguments and builds the adapter, and
 * onViewModelReady then asks the controller for that category's children by parent id. Every state
 * the controller emits returns through processState, which toggles loading, fills the grid or the
 * no-data view, or opens ASQContainerActivity. For a tapped item the controller fetches that
 * item's children first, so gotoProductList can choose a subcategory screen or a product list.
 */
package com.telrovia.store.ui.category

import android.content.Intent
import android.os.Bundle
import android.view.View

import butterknife.OnClick

import com.telrovia.store.R
import com.telrovia.store.adapter.ASQCategoriesAdapter
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.model.ASQCategoryItem
import com.telrovia.store.network.response.category.ASQCategoryResponse
import com.telrovia.store.ui.category.mvi.ASQCategoryController
import com.telrovia.store.ui.category.mvi.ASQCategoryIntent
import com.telrovia.store.ui.category.mvi.ASQCategoryState
import com.telrovia.store.ui.common.ASQContainerActivity
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.gridLayoutManager
import com.telrovia.store.utils.visible

import kotlinx.android.synthetic.main.fragment_sub_category.*

class ASQSubCategoryFragment :
    ASQBaseViewModelFragment<ASQCategoryIntent, ASQCategoryState, ASQCategoryController>(
        ASQCategoryController::class.java
    ) {

    // Parent category from the arguments; its id filters the first request and it is passed on
    // when opening the full product list.
    private var category: ASQCategoryItem? = null
    private var categoryAdapter: ASQCategoriesAdapter? = null
    // Category type from the arguments, given to the adapter and forwarded in every intent this
    // fragment starts.
    private var categoryType: String? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_sub_category
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // A missing or differently typed argument leaves category null, so the first request
        // filters on the text "null".
        category = arguments?.getSerializable("CATEGORY_DATA") as? ASQCategoryItem
        categoryType = arguments?.getString("CATEGORY_TYPE")
        initView()
    }

    // Runs once the controller is ready to take intents, and starts the first load of the
    // children.
    override fun onViewModelReady() {
        invokeIntent(
            ASQCategoryIntent.GetCategoriesIntent(
                getCategoryMap(
                    category?.id
                )
            )
        )
    }

    override fun processState(state: ASQCategoryState) {
        when (state) {
            is ASQCategoryState.Loading -> {

                // Loading is emitted first by both category requests, so a tap on an item also
                // shows progress.
                requestDidStart()
            }
            is ASQCategoryState.ClickCatItemState -> {
                requestDidFinish()
                // The tapped item arrives together with its own children, which decide the next
                // screen.
                gotoProductList(
                    state.categoryResponse, state.category
                )
            }
            is ASQCategoryState.GetCategoriesState -> {
                requestDidFinish()
                processCategories(state.categoryResponse?.items)
            }
            is ASQCategoryState.Failure -> {
                // The error is shown, and processCategories stops the shimmer and shows the
                // categories already loaded, or the no-data view.
                requestDidFinish()
                if (state.needToShow) showToast(state.failureResponse)
                processCategories(null)
            }
            is ASQCategoryState.GoToProducts -> {
                goToProduct()
            }
            else -> {

            }
        }
    }

    /*view all product*/
    @OnClick(R.id.viewAllClick)
    fun getAllProducts() {
        if (ASQUtils.singleClick())
            // View-all goes through the controller, which answers at once with GoToProducts,
            // handled in processState.
            invokeIntent(ASQCategoryIntent.GoToProducts)
    }

    private fun goToProduct() {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra("FRAGMENT_NAME", category?.name)
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_PRODUCTS)
        intent.putExtra("CATEGORY_DATA", category)
        intent.putExtra("CATEGORY_TYPE", categoryType)
        activityContext.startActivityForResult(intent, ASQConstants.PRODUCT_REQUEST)
    }

    // A null list keeps the items already in the adapter, so a failure does not clear a loaded
    // grid.
    private fun processCategories(categoryList: List<ASQCategoryItem>?) {
        if (categoryList != null)
            categoryAdapter?.setCategory(categoryList as? java.util.ArrayList<ASQCategoryItem>)
        categoryShimmerLayout.stopShimmerAnimation()
        categoryShimmerLayout.gone()
        // Elvis binds tighter than the comparison, so a null adapter counts as zero items and
        // shows the no-data view.
        if (categoryAdapter?.itemCount ?: 0 > 0) {
            categoryContainer.visible()
            noDataContainer.gone()
        } else {
            categoryContainer.gone()
            noDataContainer.visible()
        }
    }

    // Example: a response with 4 items opens FRAGMENT_ID_SUB_CATEGORY for that item, while a null
    // response or 0 items opens FRAGMENT_ID_PRODUCTS. Both results use PRODUCT_REQUEST.
    private fun gotoProductList(categoryResponse: ASQCategoryResponse?, category: ASQCategoryItem) {
        val size = categoryResponse?.items?.size ?: 0
        if (size > 0) {
            val intent = Intent(activityContext, ASQContainerActivity::class.java)
            intent.putExtra("FRAGMENT_NAME", category.name)
            intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_SUB_CATEGORY)
            intent.putExtra("CATEGORY_DATA", category)
            intent.putExtra("CATEGORY_TYPE", categoryType)
            activityContext.startActivityForResult(intent, ASQConstants.PRODUCT_REQUEST)
        } else {
            val intent = Intent(activityContext, ASQContainerActivity::class.java)
            intent.putExtra("FRAGMENT_NAME", category.name)
            intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_PRODUCTS)
            intent.putExtra("CATEGORY_DATA", category)
            intent.putExtra("CATEGORY_TYPE", categoryType)
            activityContext.startActivityForResult(intent, ASQConstants.PRODUCT_REQUEST)
        }
    }

    private fun initView() {
        ASQUtils.setValueToView(
            subCategoryName,
            activityContext.resources.getString(R.string.view_all_product) + " " + category?.name
        )
        ASQUtils.setValueToView(
            subcategoryTitle,
            category?.name + " " + activityContext.resources.getString(R.string.sub_categories)
        )
        //start shimmer
        categoryShimmerLayout.startShimmerAnimation()
        categoryAdapter = ASQCategoriesAdapter(activityContext, categoryType)
        // The adapter supplies the query map for the tapped item, and the controller uses it to
        // fetch that item's children.
        categoryAdapter?.setOnItemClick { categoryQueryMap, category ->
            if (ASQUtils.singleClick())
                invokeIntent(
                    ASQCategoryIntent.ClickCatItemIntent(
                        categoryQueryMap,
                        category
                    )
                )
        }
        categoryList.gridLayoutManager(
            ASQUtils.getDimen(
                activityContext, R.dimen.margin_normal
            ), 3
        )
        categoryList.adapter = categoryAdapter
    }

    // Builds a single filter group with one filter, parent_id eq the id, so only direct children
    // are returned. For example, id 12 gives value "12".
    private fun getCategoryMap(selectedParentId: Int?): java.util.HashMap<String, String> {
        val map = java.util.HashMap<String, String>()
        map["searchCriteria[filterGroups][0][filters][0][field]"] = "parent_id"
        map["searchCriteria[filterGroups][0][filters][0][value]"] = selectedParentId.toString()
        map["searchCriteria[filterGroups][0][filters][0][conditionType]"] =
            "eq"
        return map
    }
}
