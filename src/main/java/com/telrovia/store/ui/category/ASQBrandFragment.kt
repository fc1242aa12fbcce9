/*
 * Shows a scrollable, indexed list of brands and opens a product list for the brand the user taps.
 * Once the view model is ready it asks the shared home controller for the "brand" filter options,
 * and the reply arrives in processState. That reply is cleaned and sorted in setBrandAdapter and
 * handed to the adapter built in initView. checkEmptyData then shows the no-data view whenever the
 * adapter has no rows. The index bar stays hidden until a non-empty list arrives.
 */
package com.telrovia.store.ui.category

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.telrovia.store.R
import com.telrovia.store.adapter.ASQOurBrandsAdapter
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.model.ASQCategoryItem
import com.telrovia.store.network.response.attribute.ASQAttributeResponse
import com.telrovia.store.ui.common.ASQContainerActivity
import com.telrovia.store.ui.home.mvi.ASQHomeController
import com.telrovia.store.ui.home.mvi.ASQHomeIntent
import com.telrovia.store.ui.home.mvi.ASQHomeState
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.verticalLayoutManager
import com.telrovia.store.utils.visible
import kotlinx.android.synthetic.main.fragment_brand_list.*

class ASQBrandFragment : ASQBaseViewModelFragment<ASQHomeIntent, ASQHomeState, ASQHomeController>(ASQHomeController::class.java) {

    // Stays null until initView builds it; later uses go through safe calls, so data arriving
    // before then fills no rows.
    private var brandsAdapter: ASQOurBrandsAdapter? = null

    override fun getLayoutId() = R.layout.fragment_brand_list

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    override fun onViewModelReady() {
        // The result comes back through processState as GetFilterOptionsState, or as Failure.
        invokeIntent(ASQHomeIntent.GetFilterOptionsIntent("brand"))
    }

    override fun processState(state: ASQHomeState) {
        when (state) {
            is ASQHomeState.Loading -> {
                requestDidStart()
            }

            is ASQHomeState.Failure -> {
                requestDidFinish()
                // The no-data view here follows whatever the adapter already holds, so brands
                // loaded earlier stay shown.
                checkEmptyData()
            }

            is ASQHomeState.GetFilterOptionsState -> {
                requestDidFinish()
                setBrandAdapter(state.attributeOptions)
            }
            else -> {}
        }
    }

    private fun setBrandAdapter(attributeOptions: ArrayList<ASQAttributeResponse>?) {
        // Drops entries whose label is null, empty or only whitespace; a label of "  " is removed,
        // while " Nike " is kept untrimmed.
        val finalList = attributeOptions?.filter {
            (it.label?.trim().isNullOrEmpty()).not()
        }
        if (finalList.isNullOrEmpty().not()) {
            brandsAdapter?.setBrand(
                ArrayList(finalList?.sortedBy { it.label } ?: emptyList())
            )
            categoryList.visible()
            categoryList?.setIndexBarVisibility(true)
        }
        else {
            // A null or empty result hides the list and its index bar; the adapter contents are
            // not changed here.
            categoryList.gone()
            categoryList?.setIndexBarVisibility(false)
        }
        checkEmptyData()
    }

    private fun checkEmptyData() {
        // A null adapter counts as zero rows.
        if ((brandsAdapter?.itemCount ?: 0) > 0) noDataContainer?.gone()
        else noDataContainer.visible()
    }

    private fun gotoProductList(brandName: String, brandId: String) {
        // Launched through the hosting activity with PRODUCT_REQUEST, so the result goes to that
        // activity's onActivityResult.
        getActivityContext().startActivityForResult(
            Intent(getActivityContext(), ASQContainerActivity::class.java).apply {
                putExtra("FRAGMENT_NAME", brandName)
                putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_PRODUCTS)
                putExtra(
                    "CATEGORY_DATA",
                    ASQCategoryItem(id = brandId.toInt(), name = brandName)
                )
                putExtra("CATEGORY_TYPE", "TYPE_BRAND")
            }, ASQConstants.PRODUCT_REQUEST
        )
    }

    private fun initView() {
        brandsAdapter = ASQOurBrandsAdapter(getActivityContext()).apply {
            setItemClick { brand, id ->
                if (ASQUtils.singleClick()) {
                    // Navigation happens only when ASQUtils.singleClick() returns true.
                    gotoProductList(brand, id)
                }
            }
        }
        categoryList.verticalLayoutManager(0)
        with(categoryList) {
            // Language code "ar" turns on right-to-left layout for the list and index bar.
            setIsRTL(ASQPreference.getLanguageCode(getActivityContext()) == "ar")
            setIndexBarVisibility(false)
            setIndexBarColor(R.color.white)
            setIndexBarTextColor(R.color.text_color_gray)
            setIndexBarStrokeVisibility(false)
            setIndexBarTransparentValue(0.5f)
            setPreviewColor(R.color.colorAccent)
            setPreviewTextColor(R.color.text_color_blue)
            // The index bar sits on the opposite side for right-to-left layouts
            if (ASQPreference.getLanguageCode(getActivityContext()) == "ar")
                setIndexbarMargin(8f)
            else
                setIndexbarMargin(-8f)
            setIndexbarHighLightTextColor(R.color.colorAccent)
            setIndexBarHighLightTextVisibility(true)
            adapter = brandsAdapter
        }
    }
}
