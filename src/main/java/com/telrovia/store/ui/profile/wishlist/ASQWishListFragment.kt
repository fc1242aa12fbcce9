/*
 * Shows the signed-in user's wish list and lets them open, delete or add its items to the cart,
 * driven by the profile controller through intents and states. The adapter is built and its
 * callbacks wired in initView; once the view model is ready the list is requested, and every later
 * result arrives through processState. There, each state ends the loading indicator and then
 * updates the adapter, the shimmer placeholder and the empty-state container, or shows toasts and
 * dialogs. The lateinit adapter is shared by all steps, so initView must run before any state that
 * touches it.
 */
package com.telrovia.store.ui.profile.wishlist

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrovia.store.R
import com.telrovia.store.adapter.ASQWishListAdapter
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.dialogs.ASQAddToCartDialog
import com.telrovia.store.dialogs.ASQOkCancelDialog
import com.telrovia.store.network.response.products.ASQProductsItem
import com.telrovia.store.network.response.wishlist.ASQWishListResponse
import com.telrovia.store.ui.common.ASQContainerActivity
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.ui.profile.mvi.ASQProfileController
import com.telrovia.store.ui.profile.mvi.ASQProfileIntent
import com.telrovia.store.ui.profile.mvi.ASQProfileState
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.alignBottom
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.verticalLayoutManager
import com.telrovia.store.utils.visible
import com.facebook.shimmer.ShimmerFrameLayout
import java.io.Serializable

class ASQWishListFragment : ASQBaseViewModelFragment<ASQProfileIntent, ASQProfileState, ASQProfileController>
    (ASQProfileController::class.java) {
    /**
     * Assigned in initView and read by setWishListData, deleteWishListItem and manageNoDataLayout.
     */
    private lateinit var adapter: ASQWishListAdapter

    override fun getLayoutId(): Int {
        return R.layout.fragment_wish_list
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    override fun onViewModelReady() {
        // The answer comes back as a GetWishList state handled in processState.
        invokeIntent(ASQProfileIntent.GetWishList)
    }

    private fun initView() {
        // The shimmer is a placeholder that only the GetWishList branch of processState stops and
        // hides.
        requireView().findViewById<ShimmerFrameLayout>(R.id.orderShimmerLayout).startShimmerAnimation()
        val wishListView = requireView().findViewById<RecyclerView>(R.id.wishList)
        wishListView.layoutManager = LinearLayoutManager(activityContext)
        val marginTop = ASQUtils.getDimen(activityContext, R.dimen.margin_normal)
        val marginBottom = ASQUtils.getDimen(activityContext, R.dimen.margin_medium)
        wishListView.verticalLayoutManager(marginTop, marginBottom)
        // Precision level and tax percentage reach the adapter as null when no store is selected
        // or it has no additional_data.
        adapter = ASQWishListAdapter(
            activityContext, selectedStore?.additional_data?.precisionLevel,
            selectedStore?.additional_data?.taxPercentage
        )
        adapter.setOnItemClickListener {
            goToDetails(it)
        }
        adapter.setAddToCartClick {
            // The item must carry a product, because the non-null assertion throws otherwise; the
            // product is also sent along so AddToCartState can show it in the dialog.
            invokeIntent(ASQProfileIntent.AddToCart(ASQPreference.getCartId(activityContext),
                adapter.getAddToCartRequest(it.product!!), it.product))
        }
        adapter.setDeleteItemClick {
            showRemoveDialog(it)
        }
        adapter.setOnViewOptionsClick {
            // An empty SKU list is passed along with the product.
            goToConfigDetails(emptyList(), it)
        }
        wishListView.adapter = adapter
    }

    private fun goToConfigDetails(productSkus: List<String>, product: ASQProductsItem?) {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra("FRAGMENT_NAME", activityContext.resources.getString(R.string.our_product_line))
        intent.putExtra("IMAGE_HEADER", true)
        intent.putExtra("PRODUCT_DATA", product as Serializable?)
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_CONFIG_DETAILS)
        // The started screen reports back under the PRODUCT_REQUEST request code.
        activityContext.startActivityForResult(intent, ASQConstants.PRODUCT_REQUEST)
    }

    private fun showRemoveDialog(item: com.telrovia.store.network.response.wishlist.Item?) {
        // A null item opens no dialog.
        if (item != null) {
            val dialog = ASQOkCancelDialog(activityContext)
            dialog.setMessage(getString(R.string.delete_item_message))
            dialog.cancelClickListener { dialog.dismissDialog() }
            dialog.removeItemOkayClickListener {
                dialog.dismissDialog()
                // Deletion starts only after confirmation, and the row stays in the adapter until
                // a DeleteItemApi state reports success.
                invokeIntent(ASQProfileIntent.DeleteItemFromWishList(item))
            }
            dialog.create().show()
        }
    }

    override fun processState(state: ASQProfileState) {
        when (state) {
            is ASQProfileState.Loading -> {
                super.requestDidStart()
            }
            is ASQProfileState.Failure -> {
                // A plain Failure only ends the loading indicator and shows no message.
                super.requestDidFinish()
            }
            is ASQProfileState.FailureData -> {
                super.requestDidFinish()
                showToast(state.failureResponse?.errorMessage)
            }
            is ASQProfileState.GetWishList -> {
                // Data is set before the indicator finishes, so the empty-state container is
                // already correct when loading ends.
                setWishListData(state.wishList)
                super.requestDidFinish()
                requireView().findViewById<ShimmerFrameLayout>(R.id.orderShimmerLayout)
                    .stopShimmerAnimation()
                requireView().findViewById<ShimmerFrameLayout>(R.id.orderShimmerLayout).gone()
            }
            is ASQProfileState.DeleteItemApi -> {
                super.requestDidFinish()
                // When isDeleted is false the list is left as it is and no message appears.
                if (state.isDeleted) {
                    deleteWishListItem()
                }
            }
            is ASQProfileState.AddToCartState -> {
                super.requestDidFinish()
                showToast(getString(R.string.product_added_to_cart), Toast.LENGTH_LONG)
                showAddToCartDialog(state.product)
            }
        }
    }

    private fun showAddToCartDialog(product: ASQProductsItem?) {
        val dialog = ASQAddToCartDialog(activityContext)
        dialog.gotoCartClickListener {
            dialog.dismissDialog()
            // Going to the cart returns RESULT_OK and closes the host activity so its caller can
            // react.
            activityContext.setResult(RESULT_OK)
            activityContext.finish()
        }
        dialog.setProductDetails(product?.name, product?.extension_attributes?.thumbnail_url)
        dialog.dismissClickListener {
            dialog.dismissDialog()
        }
        val addToCartDialog = dialog.create()
        addToCartDialog.alignBottom()
        addToCartDialog.show()
    }

    private fun deleteWishListItem() {
        showToast(getString(R.string.product_removed_wishlist), Toast.LENGTH_LONG)
        // removeAt takes no position, so the adapter itself decides which row to drop.
        adapter.removeAt()
        manageNoDataLayout()
    }

    private fun setWishListData(wishList: ASQWishListResponse) {
        // Newest items first
        adapter.setWishListData(wishList.items?.sortedWith(compareByDescending { it?.added_at }))
        manageNoDataLayout()
    }

    private fun manageNoDataLayout() {
        // For example, after deleting the only remaining item itemCount becomes 0 and the
        // empty-state container appears.
        if (adapter.itemCount == 0) {
            requireView().findViewById<RelativeLayout>(R.id.noDataContainer).visible()
        } else {
            requireView().findViewById<RelativeLayout>(R.id.noDataContainer).gone()
        }
    }

    private fun goToDetails(product: ASQProductsItem?) {
        // Rows without a product are ignored.
        if (product == null) {
            return
        }
        // The extras match goToConfigDetails, so both paths open the same config details screen.
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra("FRAGMENT_NAME", activityContext.resources.getString(R.string.our_product_line))
        intent.putExtra("IMAGE_HEADER", true)
        intent.putExtra("PRODUCT_DATA", product as Serializable?)
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_CONFIG_DETAILS)
        activityContext.startActivityForResult(intent, ASQConstants.PRODUCT_REQUEST)
    }
}
