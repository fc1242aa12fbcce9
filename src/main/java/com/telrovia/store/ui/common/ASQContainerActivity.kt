/*
 * Shows one screen inside a shared layout with a header title and a close button, chosen by the
 * integer FRAGMENT_ID in its launch extras. initViews reads the extras, or an empty Bundle when
 * none were sent, and sets up the header. On first creation only, it asks getFragment for a new
 * fragment, hands it the whole extras bundle as arguments and puts it in container_frame. After
 * re-creation, the fragment manager brings back the earlier fragment instead. onActivityResult
 * ends this screen after a successful checkout and passes every result to the pick-up fragment
 * when that one is shown.
 */
package com.telrovia.store.ui.common

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.telrovia.store.R
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.ui.cart.ASAUnavailableProductFragment
import com.telrovia.store.ui.cart.ASQAddGiftMessageFragment
import com.telrovia.store.ui.cart.ASQCartCheckOutFragment
import com.telrovia.store.ui.cart.ASQSecureCheckOutFragment
import com.telrovia.store.ui.category.ASQBrandFragment
import com.telrovia.store.ui.category.ASQSubCategoryFragment
import com.telrovia.store.ui.filter.ASQFilterFragment
import com.telrovia.store.ui.language.ASQChangeLanguageFragment
import com.telrovia.store.ui.mvibase.ASQBaseActivity
import com.telrovia.store.ui.password.ASQChangePasswordFragment
import com.telrovia.store.ui.products.ASQProductDetailsFragment
import com.telrovia.store.ui.products.ASQProductsFragment
import com.telrovia.store.ui.profile.ASQEditProfileFragment
import com.telrovia.store.ui.profile.ASQProfileFragment
import com.telrovia.store.ui.profile.address.ASQAddAddressFragment
import com.telrovia.store.ui.profile.address.ASQAddressFragment
import com.telrovia.store.ui.profile.contactus.ASQContactUsFragment
import com.telrovia.store.ui.profile.loyalty.ASQLoyaltyFragment
import com.telrovia.store.ui.profile.order.ASQMyOrderCancelFragment
import com.telrovia.store.ui.profile.order.ASQMyOrderFragment
import com.telrovia.store.ui.profile.reviews.ASQAddReviewsFragment
import com.telrovia.store.ui.profile.reviews.ASQMyReviewsFragment
import com.telrovia.store.ui.profile.reviews.ASQReviewDetailsFragment
import com.telrovia.store.ui.profile.subscription.ASQMySubscriptionFragment
import com.telrovia.store.ui.profile.wishlist.ASQWishListFragment
import com.telrovia.store.ui.sort.ASQSortFragment
import com.telrovia.store.ui.store.ASQChangeStoreFragment
import com.telrovia.store.ui.store.ASQStoreAvailabilityFragment
import com.telrovia.store.ui.viewstores.ASQPickFromStoreFragment
import com.telrovia.store.utils.visible

/**
 * Hosts the screen named by the FRAGMENT_ID extra under a header with the FRAGMENT_NAME title.
 * The extras are handed on to the fragment as its arguments.
 */
class ASQContainerActivity : ASQBaseActivity() {

    /**
     * The layout has to provide headerTitle, close, resetFilter and container_frame, since the
     * findViewById results here are used without null checks.
     */
    override fun getLayoutId(): Int = R.layout.activity_container

    override fun initViews(savedInstanceState: Bundle?) {
        // Without extras the empty Bundle yields id 0, a null title and no close icon, so
        // getFragment finds a screen only if some constant equals 0.
        val extras = intent.extras ?: Bundle()
        val fragmentId = extras.getInt(ASQConstants.FRAGMENT_ID)
        findViewById<TextView>(R.id.headerTitle).text = extras.getString(ASQConstants.FRAGMENT_NAME)
        val close = findViewById<ImageView>(R.id.close)
        // SHOW_CLOSE only swaps the icon for the platform close image; with or without it, a tap
        // on close acts as the back key.
        if (extras.getBoolean(ASQConstants.SHOW_CLOSE)) close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
        close.setOnClickListener { onBackPressed() }
        // Only the filters screen reveals the reset control; for other ids resetFilter keeps the
        // state set in the layout.
        if (fragmentId == ASQConstants.FRAGMENT_ID_FILTERS) findViewById<TextView>(R.id.resetFilter).visible()
        // Skipping this on re-creation keeps a second fragment from being placed over the one the
        // fragment manager restores, for example after rotation.
        if (savedInstanceState == null) {
            // An id with no branch gives null, and the screen then shows only the header over an
            // empty container.
            getFragment(fragmentId)?.let {
                // The fragment gets the same bundle, with FRAGMENT_ID and FRAGMENT_NAME included,
                // so any extra the caller adds for the screen reaches it unchanged.
                it.arguments = extras
                // commit() runs the transaction later on the main thread, so the fragment is not
                // yet attached when initViews returns.
                supportFragmentManager.beginTransaction().replace(R.id.container_frame, it).commit()
            }
        }
    }

    /**
     * A finished checkout started from here (request 1003) closes this screen too, handing its
     * result, e.g. SHOW_MY_ORDER, on to the screen that opened this one. The pick-up screen gets
     * the location settings result.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled checkout or any other request code leaves this screen open.
        if (requestCode == ASQConstants.CHECKOUT_REQUEST && resultCode == Activity.RESULT_OK) {
            // setResult comes before finish so the opener receives the checkout's Intent as sent.
            setResult(resultCode, data)
            finish()
        }
        (supportFragmentManager.findFragmentById(R.id.container_frame) as? ASQPickFromStoreFragment)
            ?.setOnActivityResult(requestCode, resultCode, data)
    }

    /**
     * Each call builds a new fragment with no arguments of its own; initViews supplies them.
     */
    private fun getFragment(fragmentId: Int): Fragment? = when (fragmentId) {
        ASQConstants.FRAGMENT_ID_MY_PROFILE -> ASQProfileFragment()
        ASQConstants.FRAGMENT_ID_EDIT_PROFILE -> ASQEditProfileFragment()
        ASQConstants.FRAGMENT_ID_CHANGE_PASSWORD -> ASQChangePasswordFragment()
        ASQConstants.FRAGMENT_ID_CHANGE_LANGUAGE -> ASQChangeLanguageFragment()
        ASQConstants.FRAGMENT_ID_CHANGE_STORE -> ASQChangeStoreFragment()
        ASQConstants.FRAGMENT_ID_ADD_ADDRESS -> ASQAddAddressFragment()
        ASQConstants.FRAGMENT_ID_PRODUCTS -> ASQProductsFragment()
        ASQConstants.FRAGMENT_ID_SHOW_ADDRESS -> ASQAddressFragment()
        ASQConstants.FRAGMENT_ID_MY_ORDER -> ASQMyOrderFragment()
        ASQConstants.FRAGMENT_ID_WISH_LIST -> ASQWishListFragment()
        ASQConstants.FRAGMENT_ID_CONTACT_US -> ASQContactUsFragment()
        ASQConstants.FRAGMENT_ID_LOYALTY_POINTS -> ASQLoyaltyFragment()
        ASQConstants.FRAGMENT_ID_CHECK_OUT -> ASQCartCheckOutFragment()
        ASQConstants.FRAGMENT_ID_CHECK_OUT_ADD_GIFT -> ASQAddGiftMessageFragment()
        ASQConstants.FRAGMENT_ID_SECURE_CHECK_OUT -> ASQSecureCheckOutFragment()
        ASQConstants.FRAGMENT_ID_FILTERS -> ASQFilterFragment()
        ASQConstants.FRAGMENT_ID_REVIEWS -> ASQMyReviewsFragment()
        ASQConstants.FRAGMENT_ID_SUBSCRIPTION -> ASQMySubscriptionFragment()
        ASQConstants.FRAGMENT_ID_REVIEW_DETAILS -> ASQReviewDetailsFragment()
        // Both ids open the same details fragment, which can tell them apart only by the
        // FRAGMENT_ID in its arguments.
        ASQConstants.FRAGMENT_ID_PRODUCT_DETAILS, ASQConstants.FRAGMENT_ID_CONFIG_DETAILS -> ASQProductDetailsFragment()
        ASQConstants.FRAGMENT_ID_SORT -> ASQSortFragment()
        ASQConstants.FRAGMENT_ID_MY_ORDER_CANCEL -> ASQMyOrderCancelFragment()
        ASQConstants.FRAGMENT_ID_ADD_REVIEWS -> ASQAddReviewsFragment()
        ASQConstants.FRAGMENT_ID_SUB_CATEGORY -> ASQSubCategoryFragment()
        ASQConstants.FRAGMENT_ID_BRAND_LIST -> ASQBrandFragment()
        ASQConstants.FRAGMENT_ID_CHECK_STORE_AVAILABILITY -> ASQStoreAvailabilityFragment()
        ASQConstants.FRAGMENT_ID_PICKUP_STORE -> ASQPickFromStoreFragment()
        ASQConstants.FRAGMENT_ID_UNAVAILABLE_NOT_AVAIlABLE -> ASAUnavailableProductFragment()
        else -> null
    }
}
