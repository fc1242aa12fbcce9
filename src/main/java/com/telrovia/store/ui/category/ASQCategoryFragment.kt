/*
 * Shows a banner carousel and a grid of categories, loading both through an MVI controller and
 * opening the next screen in a container activity. Once the view model is ready, it sends a banner
 * request and a categories request, and processState routes each resulting state to the banner
 * setup, the grid fill, or navigation. Tapping a grid item sends a click intent back through the
 * controller, and the reply decides whether a sub-category screen or a product list opens. Tapping
 * a banner opens a product list directly. The adapter is created in initView; while it is still
 * null, category results are dropped and banner taps fall back to the default title.
 */
package com.telrovia.store.ui.category

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.telrovia.store.R
import com.telrovia.store.adapter.ASQCategoriesAdapter
import com.telrovia.store.adapter.ASQHomeBannerPagerAdapter
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.model.ASQCategoryItem
import com.telrovia.store.network.response.banner.ASQBanner
import com.telrovia.store.network.response.banner.ASQBannerResponse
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
import com.facebook.shimmer.ShimmerFrameLayout
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator
import kotlin.math.roundToInt

class ASQCategoryFragment : ASQBaseViewModelFragment<ASQCategoryIntent, ASQCategoryState, ASQCategoryController>(
    ASQCategoryController::class.java
) {

    private var categoryAdapter: ASQCategoriesAdapter? = null
    /**
     * Replaced in initView by the CATEGORY_TYPE argument; it becomes null if the fragment has no
     * arguments at all.
     */
    private var categoryType: String? = "Shop By Products"

    /**
     * Rebuilt from scratch on every getCategoryMap call, so no filters from an earlier query are
     * left over.
     */
    private var categoryMap = HashMap<String, String>()
    /**
     * Set when the fragment is constructed, before any arguments exist; initView later overwrites
     * it with CATEGORY_PARENT_ID, falling back to getCategoryId() when that key is absent.
     */
    private var selectedParentId: Int? = getCategoryId()
    /**
     * Unlike selectedParentId, this is never read from arguments, so it keeps its
     * construction-time value.
     */
    private var selectedParentIdProductLine: Int? = getProductLineId()

    override fun initViews(view: View, savedInstanceState: Bundle?) = initView()

    override fun onViewModelReady() {
        // Uses store view id 0 when no store view is selected; the banner request is sent before
        // the categories request.
        val storeViewId = getSelectedStoreView()?.id ?: 0
        invokeIntent(ASQCategoryIntent.GetBannerIntent(storeViewId))
        invokeIntent(ASQCategoryIntent.GetCategoriesIntent(getCategoryMap()))
    }

    /**
     * Loading starts the progress indicator; Failure, GetCategoriesState and ClickCatItemState end
     * it; GetBanner leaves it unchanged.
     */
    override fun processState(state: ASQCategoryState) {
        when (state) {
            is ASQCategoryState.GetCategoriesState -> {
                requestDidFinish()
                processCategories(state.categoryResponse)
            }
            is ASQCategoryState.ClickCatItemState -> {
                requestDidFinish()
                gotoProductList(
                    state.categoryResponse,
                    state.category
                )
            }
            is ASQCategoryState.Failure -> requestDidFinish()
            is ASQCategoryState.Loading -> requestDidStart()
            is ASQCategoryState.GetBanner -> {
                setBannerData(state.bannerResponse)
            }
        }
    }

    private fun setBannerData(bannerResponse: ASQBannerResponse) {
        val bannerList = bannerResponse.data
        if (bannerList != null) {
            requireView().findViewById<ImageView>(R.id.placeHolder).gone()
            val pagerAdapter = ASQHomeBannerPagerAdapter(childFragmentManager, bannerList as ArrayList<ASQBanner>)
            // The title comes from the loaded category whose id matches the banner's
            // additional_data id, or else the shop_by_products string; the category passed on is a
            // new item with that id, or getCategoryId() when the banner has none.
            pagerAdapter.setOnItemClickListener { banner: ASQBanner ->
                val categoryItem =
                    categoryAdapter?.categories
                        ?.find { it.id == banner.additional_data?.id?.toInt() }
                val additionalData = banner.additional_data
                val bannerCategory = ASQCategoryItem(
                    additionalData?.id?.toInt() ?: getCategoryId(),
                )
                val intent = Intent(getActivityContext(), ASQContainerActivity::class.java)
                intent.putExtra(
                    "FRAGMENT_NAME",
                    categoryItem?.name ?: getString(R.string.shop_by_products)
                )
                intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_PRODUCTS)
                intent.putExtra("CATEGORY_DATA", bannerCategory)
                intent.putExtra("CATEGORY_TYPE", "TYPE_CATEGORY")
                getActivityContext().startActivityForResult(intent, ASQConstants.PRODUCT_REQUEST)
            }
            requireView().findViewById<ViewPager>(R.id.adPager).adapter = pagerAdapter
            // Dots are attached only for two or more pages; with a single banner, the indicator is
            // hidden.
            if (bannerList.size > 1) {
                requireView().findViewById<DotsIndicator>(R.id.indicator).setViewPager(requireView().findViewById(R.id.adPager))
            } else {
                requireView().findViewById<DotsIndicator>(R.id.indicator).gone()
            }

            // A non-null but empty list brings the placeholder back, even though it was hidden
            // above. For example, data = [] leaves the placeholder visible and the indicator gone.
            if (!bannerList.isNullOrEmpty()) {
                requireView().findViewById<ImageView>(R.id.placeHolder).gone()
            } else {
                requireView().findViewById<ImageView>(R.id.placeHolder).visible()
            }
        } else {
            requireView().findViewById<ImageView>(R.id.placeHolder).visible()
        }
    }

    private fun processCategories(categoryList: ASQCategoryResponse?) {
        // A null response, or an items list that is not an ArrayList, passes null to the adapter;
        // the shimmer is stopped and hidden in every case.
        categoryAdapter?.setCategory(categoryList?.items as? ArrayList<ASQCategoryItem>)
        requireView().findViewById<ShimmerFrameLayout>(R.id.categoryShimmerLayout).stopShimmerAnimation()
        requireView().findViewById<ShimmerFrameLayout>(R.id.categoryShimmerLayout).gone()
    }

    private fun gotoProductList(categoryResponse: ASQCategoryResponse?, category: ASQCategoryItem) {
        // The size of the click reply decides the target screen. For example, 3 items open
        // FRAGMENT_ID_SUB_CATEGORY, while 0 items or a null response open FRAGMENT_ID_PRODUCTS.
        val count = categoryResponse?.items?.size ?: 0
        if (count > 0) {
            val intent = Intent(getActivityContext(), ASQContainerActivity::class.java)
            intent.putExtra("FRAGMENT_NAME", category.name)
            intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_SUB_CATEGORY)
            intent.putExtra("CATEGORY_DATA", category)
            getActivityContext().startActivityForResult(intent, ASQConstants.PRODUCT_REQUEST)
        } else {

            val intent = Intent(getActivityContext(), ASQContainerActivity::class.java)
            intent.putExtra("FRAGMENT_NAME", category.name)
            intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_PRODUCTS)
            intent.putExtra("CATEGORY_DATA", category)
            getActivityContext().startActivityForResult(intent, ASQConstants.PRODUCT_REQUEST)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_category
    }

    private fun initView() {
        categoryType = arguments?.getString("CATEGORY_TYPE", "Shop By Products")
        selectedParentId = arguments?.getInt("CATEGORY_PARENT_ID", getCategoryId())
        val params = requireView().findViewById<FrameLayout>(R.id.adPagerContainer).layoutParams
        // The banner container is three quarters of the device width tall; for example, a width of
        // 1080 gives 810.
        params.height = (ASQUtils.getDeviceWidth(getActivityContext()) * 0.75f).roundToInt()
        requireView().findViewById<ShimmerFrameLayout>(R.id.categoryShimmerLayout).startShimmerAnimation()
        categoryAdapter = ASQCategoriesAdapter(getActivityContext())
        categoryAdapter?.setOnItemClick { requestMap, categoryItem ->
            if (ASQUtils.singleClick()) {
                invokeIntent(ASQCategoryIntent.ClickCatItemIntent(requestMap, categoryItem))
            }
        }
        // The grid is configured with the margin_normal dimension and 3.
        requireView().findViewById<RecyclerView>(R.id.categoryList).gridLayoutManager(
            ASQUtils.getDimen(getActivityContext(), R.dimen.margin_normal),
            3
        )
        requireView().findViewById<RecyclerView>(R.id.categoryList).adapter = categoryAdapter
    }

    // Query for categories whose parent is either the selected category or the product line
    private fun getCategoryMap(): HashMap<String, String> {
        categoryMap = HashMap()
        // Both filters sit in filter group 0 and match parent_id exactly against one of the two
        // ids. Kotlin string concatenation turns a null id into the text "null".
        categoryMap["searchCriteria[filterGroups][0][filters][0][field]"] = "parent_id"
        categoryMap["searchCriteria[filterGroups][0][filters][0][value]"] = "" + selectedParentId
        categoryMap["searchCriteria[filterGroups][0][filters][0][conditionType]"] = "eq"

        categoryMap["searchCriteria[filterGroups][0][filters][1][field]"] = "parent_id"
        categoryMap["searchCriteria[filterGroups][0][filters][1][value]"] =
            "" + selectedParentIdProductLine
        categoryMap["searchCriteria[filterGroups][0][filters][1][conditionType]"] = "eq"
        return categoryMap
    }

    /**
     * Scroll to top
     */
    fun scrollToTop() {
        // The safe call skips the scroll if the layout has no scrollView.
        requireView().findViewById<NestedScrollView>(R.id.scrollView)?.smoothScrollTo(0, 0)
    }
}
