/*
 * Drives the account screen. It shows either a guest layout or a signed-in layout, depending on
 * whether a user token is stored, fills in the store header, and sends each menu tap to another
 * screen. Data comes through the MVI base class: onViewModelReady sends the profile and loyalty
 * intents, and processState applies the resulting states. The user record, address list and reward
 * id it stores in fields are later read by the click handlers. Most destinations open
 * ASQContainerActivity with a FRAGMENT_NAME title and a FRAGMENT_ID, while legal pages open
 * ASQWebViewActivity. Confirmed logout, a confirmed or guest store change, and a successful
 * account deletion all end in logOut.
 */
package com.telrovia.store.ui.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView

import butterknife.OnClick

import com.telrovia.store.R
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.dialogs.ASQOkCancelDialog
import com.telrovia.store.model.ASQUserAddress
import com.telrovia.store.network.ASQAPIConstants
import com.telrovia.store.network.response.ASQBaseResponse
import com.telrovia.store.network.response.loyalty.ASQLoyaltyPointResponse
import com.telrovia.store.network.response.user.ASQUserDataResponse
import com.telrovia.store.ui.common.ASQContainerActivity
import com.telrovia.store.ui.common.ASQWebViewActivity
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.ui.profile.mvi.ASQProfileController
import com.telrovia.store.ui.profile.mvi.ASQProfileIntent
import com.telrovia.store.ui.profile.mvi.ASQProfileState
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.visible
import com.telrovia.store.views.ASQRalewayMediumTextView

import java.util.ArrayList

/**
 * Profile fragment bound to ASQProfileController; the type arguments tie its intents and states to
 * that controller, whose class reference is handed to the base constructor.
 */
class ASQProfileFragment :
    ASQBaseViewModelFragment<ASQProfileIntent, ASQProfileState, ASQProfileController>(ASQProfileController::class.java) {
    /**
     * Last profile received in setUserData. It is null until a GetProfile state arrives and is
     * passed to the edit screen as USER_DETAILS, so tapping edit earlier passes null.
     */
    private var userResponse: ASQUserDataResponse? = null
    /**
     * Addresses from the last profile, sent to the address book as ADDRESS_DATA; null for guests
     * or before the profile loads.
     */
    private var addressList: ArrayList<ASQUserAddress>? = null
    /**
     * Reward id from the latest loyalty response; null until a GetLoyaltyPoint state has been
     * processed.
     */
    private var rewardId: Int? = null

    /**
     * Builds the parts of the screen that do not depend on network data; user fields are filled
     * later from states.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        initView()
    }

    /**
     * Only runs requests for signed-in users; a guest sends no intent and keeps the guest layout
     * set in initView. Each result is handled by its own branch of processState.
     */
    override fun onViewModelReady() {
        if (ASQPreference.getUserToken(activityContext) != null) {
            invokeIntent(ASQProfileIntent.GetProfileIntent)
            invokeIntent(ASQProfileIntent.GetLoyaltyPointsIntent)
        }
    }

    private fun initView() {
        // Language switching is only offered when the store has more than one view
        val storeCount = getSelectedStore()?.storeViews?.size ?: 0
        // Example: a store with one view, or no selected store (count 0), hides the language entry
        // and its divider; with two or more views both stay as laid out.
        if (storeCount <= 1) {
            requireView().findViewById<ASQRalewayMediumTextView>(R.id.changeLanguage).gone()
            requireView().findViewById<View>(R.id.changeLanguageDivider).gone()
        }
        setLoginLogoutView()
        // The version label is a fixed literal here rather than being read from the installed
        // package.
        ASQUtils.setValueToView(requireView().findViewById(R.id.version), "V 2.2.3 (25)")
        setCommercialRegNo()
    }

    /**
     * Toggles the two layouts as mirror images, keyed only on whether a token is stored: every
     * view shown for a guest is hidden for a signed-in user and the reverse. Because it reads the
     * token on each call, calling it again brings the layout in line with the current session.
     */
    private fun setLoginLogoutView() {
        if (ASQPreference.getUserToken(activityContext) == null) {
            requireView().findViewById<View>(R.id.loginView).visible()
            requireView().findViewById<LinearLayout>(R.id.signUpContainer).visible()
            requireView().findViewById<LinearLayout>(R.id.signedInContainer).gone()
            requireView().findViewById<RelativeLayout>(R.id.loayaltyPointContainer).gone()
            requireView().findViewById<LinearLayout>(R.id.userMenu).gone()
            requireView().findViewById<View>(R.id.changeCountryDivider).gone()
            requireView().findViewById<ASQRalewayMediumTextView>(R.id.changPassword).gone()
            requireView().findViewById<ASQRalewayMediumTextView>(R.id.logout).gone()
        } else {
            requireView().findViewById<View>(R.id.loginView).gone()
            requireView().findViewById<LinearLayout>(R.id.signUpContainer).gone()
            requireView().findViewById<LinearLayout>(R.id.signedInContainer).visible()
            requireView().findViewById<RelativeLayout>(R.id.loayaltyPointContainer).visible()
            requireView().findViewById<LinearLayout>(R.id.userMenu).visible()
            requireView().findViewById<View>(R.id.changeCountryDivider).visible()
            requireView().findViewById<ASQRalewayMediumTextView>(R.id.changPassword).visible()
            requireView().findViewById<ASQRalewayMediumTextView>(R.id.logout).visible()
        }
        // The store header is refreshed on every layout toggle, so the guest and signed-in copies
        // both stay filled.
        setStore()
    }

    /**
     * Keeps the profile's addresses as an ArrayList so they can go into the ADDRESS_DATA extra; a
     * null list stays null.
     */
    private fun initTab(addresses: List<ASQUserAddress>?) {
        addressList = addresses as ArrayList<ASQUserAddress>?
    }

    /**
     * Writes the selected store's name into both the signed-in and guest headers. It picks the
     * Arabic name only when the saved language code is exactly ar, and the English name for any
     * other code, including null.
     */
    private fun setStore() {
        if (ASQPreference.getLanguageCode(activityContext) == "ar") {
            ASQUtils.setValueToView(
                requireView().findViewById(R.id.storeName),
                getSelectedStore()?.store_name_arabic
            )
            ASQUtils.setValueToView(
                requireView().findViewById(R.id.storeNameGuest),
                getSelectedStore()?.store_name_arabic
            )
        } else {
            ASQUtils.setValueToView(
                requireView().findViewById(R.id.storeName),
                getSelectedStore()?.store_name_english
            )
            ASQUtils.setValueToView(
                requireView().findViewById(R.id.storeNameGuest),
                getSelectedStore()?.store_name_english
            )
        }
        // The flag comes from a drawable name in the store's extra data; a null store, extra data
        // or flag name leaves the current images untouched.
        getSelectedStore()?.let { data ->
            data.additional_data?.let { additional ->
                additional.flagName?.let { flag ->
                    val imageId = ASQUtils.getDrawableByName(activityContext, flag)
                    // A zero id is treated like null, so both images keep what they already
                    // showed.
                    if (imageId != null && imageId != 0) {
                        requireView().findViewById<ImageView>(R.id.storeImage)
                            .setImageResource(imageId)
                        requireView().findViewById<ImageView>(R.id.storeImageGuest)
                            .setImageResource(imageId)
                    }
                }
            }
        }
    }

    /**
     * Maps each controller state onto the UI. Loading calls requestDidStart, and each other
     * handled branch calls requestDidFinish before acting, so a request is closed on success and
     * on failure alike. States not listed fall into the empty branch.
     */
    override fun processState(state: ASQProfileState) {
        when (state) {
            is ASQProfileState.Loading -> requestDidStart()

            is ASQProfileState.Failure -> {
                requestDidFinish()
                // needToShow lets the controller report a failure without a toast; the request is
                // still marked finished.
                if (state.needToShow) {
                    showToast(state.failureResponse)
                }
            }

            is ASQProfileState.FailureData -> {
                requestDidFinish()
                if (state.needToShow) {
                    showToast(state.failureResponse?.errorMessage)
                }
            }

            is ASQProfileState.GetProfile -> {
                requestDidFinish()
                setUserData(state.userResponse)
            }

            is ASQProfileState.GetLoyaltyPoint -> {
                requestDidFinish()
                setLoyaltyPoints(state.pointHistory)
            }
            is ASQProfileState.DeleteAccount -> {
                requestDidFinish()
                setDelete(state.deleteAccountResponse)
            }
            else -> {}
        }
    }

    /**
     * Logs out only when the status code equals the success constant; any other code leaves the
     * user signed in with no message from this method.
     */
    private fun setDelete(deleteAccountResponse: ASQBaseResponse) {
        if (ASQAPIConstants.SUCCESS_CODE == deleteAccountResponse.statusCode) {
            logOut()
        }
    }

    /**
     * Only the reward id is kept from the loyalty response; the displayed balance comes from the
     * profile in setUserData.
     */
    private fun setLoyaltyPoints(pointHistory: ASQLoyaltyPointResponse) {
        rewardId = pointHistory.reward_id
    }

    /**
     * Confirming the store change calls logOut; the OK button carries the logout string and the
     * message is centred.
     */
    private fun showChangeStoreDialog() {
        val dialog = ASQOkCancelDialog(activityContext)
        dialog.setTextAlignCenter()
        dialog.setMessage(getString(R.string.change_store_confirmation))
        dialog.setOkButtonText(getString(R.string.logout))
        dialog.cancelClickListener {
            dialog.dismissDialog()
        }
        dialog.removeItemOkayClickListener {
            dialog.dismissDialog()
            logOut()
        }
        dialog.create().show()
    }

    /**
     * Passes the page address and title as the WEB_URL and WEB_URL_TITLE extras; a null url is
     * still put into the intent.
     */
    private fun goToWebView(title: String, url: String?) {
        val intent = Intent(activityContext, ASQWebViewActivity::class.java)
        intent.putExtra("WEB_URL", url)
        intent.putExtra("WEB_URL_TITLE", title)
        startActivity(intent)
    }

    private fun changStore() {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra(
            "FRAGMENT_NAME",
            resources.getString(R.string.change_store)
        )
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_CHANGE_STORE)
        startActivity(intent)
    }

    /**
     * Same confirm-then-logOut flow as the store dialog, but the text is not centred and the OK
     * label is left at the dialog's default.
     */
    private fun showLogoutDialog() {
        val dialog = ASQOkCancelDialog(activityContext)
        dialog.setMessage(getString(R.string.logout_message))
        dialog.cancelClickListener {
            dialog.dismissDialog()
        }
        dialog.removeItemOkayClickListener {
            dialog.dismissDialog()
            logOut()
        }
        dialog.create().show()
    }


    /**
     * Applies a loaded profile: re-runs the layout toggle, caches the user, copies id, names and
     * email into preferences (which setUserDataFromPref reads later), then fills the header,
     * addresses and points. A null user still toggles the layout but leaves the fields and
     * preferences unchanged.
     */
    private fun setUserData(user: ASQUserDataResponse?) {
        setLoginLogoutView()
        requireView().findViewById<View>(R.id.loginView).visible()
        userResponse = user
        user?.let {
            // A missing id is saved as 0.
            ASQPreference.saveUserId(activityContext, it.id ?: 0)
            ASQPreference.saveLastName(activityContext, it.lastname)
            ASQPreference.saveFirstName(activityContext, it.firstname)
            ASQPreference.saveUserEmail(activityContext, it.email)

            // Kotlin templates print a null value as the word null; for example, first name "A"
            // with a null last name displays "A null".
            ASQUtils.setValueToView(
                requireView().findViewById(R.id.userName),
                "${it.firstname} ${it.lastname}"
            )
            ASQUtils.setValueToView(requireView().findViewById(R.id.userEmail), it.email)

            initTab(it.addresses)
            // With %s formatting, a null balance shows as null, while the preference below is
            // written only for a non-null balance.
            it.extension_attributes?.let {
                ASQUtils.setValueToView(
                    requireView().findViewById(R.id.loyaltyPoints),
                    String.format("%s", it.points_balance)
                )
            }
            it.extension_attributes?.points_balance?.let {
                ASQPreference.saveCustomerPointBalance(activityContext, it)
            }
        }
    }

    /**
     * Started for a result so that onActivityResult can refresh the header when IS_PROFILE_EDITED
     * has been set.
     */
    @OnClick(R.id.editProfile)
    fun editProfileClick() {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra(
            "FRAGMENT_NAME",
            resources.getString(R.string.edit_profile)
        )
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_EDIT_PROFILE)
        intent.putExtra("USER_DETAILS", userResponse)
        startActivityForResult(intent, ASQConstants.EDIT_PROFILE_REQUEST)
    }

    @OnClick(R.id.changeLanguage)
    fun changeLanguageClick() {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra(
            "FRAGMENT_NAME",
            resources.getString(R.string.change_language)
        )
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_CHANGE_LANGUAGE)
        startActivity(intent)
    }

    /**
     * A guest goes straight to logOut with no dialog; a signed-in user must confirm first.
     */
    @OnClick(R.id.changeStore)
    fun changeStoreClick() {
        if (ASQPreference.getUserToken(activityContext) != null) {
            showChangeStoreDialog()
        } else
            logOut()
    }

    @OnClick(R.id.changPassword)
    fun changPasswordClick() {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra(
            "FRAGMENT_NAME",
            resources.getString(R.string.change_password)
        )
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_CHANGE_PASSWORD)
        startActivity(intent)
    }

    /**
     * ADDRESS_DATA is null when no profile has loaded yet.
     */
    @OnClick(R.id.addressBook)
    fun addressBookClick() {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra("FRAGMENT_NAME", resources.getString(R.string.address))
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_SHOW_ADDRESS)
        intent.putExtra("ADDRESS_DATA", addressList)
        startActivity(intent)
    }

    @OnClick(R.id.myOrder)
    fun myOrderClick() {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra("FRAGMENT_NAME", resources.getString(R.string.orders))
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_MY_ORDER)
        startActivity(intent)
    }

    /**
     * Started from the activity rather than the fragment, so the PRODUCT_REQUEST result goes to
     * the activity's onActivityResult, not this fragment's.
     */
    @OnClick(R.id.wishList)
    fun wishListClick() {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra("FRAGMENT_NAME", resources.getString(R.string.wish_list))
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_WISH_LIST)
        activityContext.startActivityForResult(intent, ASQConstants.PRODUCT_REQUEST)
    }

    /**
     * Each legal page takes its address from the selected store view's extra data and uses a fixed
     * fallback address when the view, its extra data or the field is null.
     */
    @OnClick(R.id.faqs)
    fun faqsClick() {
        goToWebView(
            activityContext.resources.getString(R.string.faqs),
            getSelectedStoreView()?.additional_data?.faqUrl
                ?: "https://www.google.com/"
        )
    }

    @OnClick(R.id.termsCondition)
    fun termsConditionClick() {
        goToWebView(
            activityContext.resources.getString(R.string.terms_condition),
            getSelectedStoreView()?.additional_data?.termConditionUrl
                ?: "https://www.google.com/"
        )
    }

    @OnClick(R.id.deliveryReturns)
    fun deliveryReturnsClick() {
        goToWebView(
            activityContext.resources.getString(R.string.delivery_returns),
            getSelectedStoreView()?.additional_data?.deliveryReturnUrl
                ?: "https://www.google.com/"
        )
    }

    @OnClick(R.id.privacyPolicy)
    fun privacyPolicyClick() {
        goToWebView(
            activityContext.resources.getString(R.string.privacy_policy),
            getSelectedStoreView()?.additional_data?.privacyPolicyUrl
                ?: "https://www.google.com/"
        )
    }

    @OnClick(R.id.contactUs)
    fun contactUsClick() {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra(
            "FRAGMENT_NAME",
            resources.getString(R.string.contact_us)
        )
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_CONTACT_US)
        startActivity(intent)
    }

    /**
     * Both the balance label and the number itself open the loyalty screen.
     */
    @OnClick(R.id.loyaltyPointsBalance, R.id.loyaltyPoints)
    fun loyaltyPointsClick() {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra(
            "FRAGMENT_NAME",
            resources.getString(R.string.loyalty_points)
        )
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_LOYALTY_POINTS)
        startActivity(intent)
    }

    @OnClick(R.id.logout)
    fun logoutClick() {
        showLogoutDialog()
    }

    @OnClick(R.id.myReviews)
    fun myReviewsClick() {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra(
            "FRAGMENT_NAME",
            resources.getString(R.string.my_reviews)
        )
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_REVIEWS)
        startActivity(intent)
    }

    @OnClick(R.id.newsLetter)
    fun newsLetterClick() {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra(
            "FRAGMENT_NAME",
            resources.getString(R.string.my_subscriptions)
        )
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_SUBSCRIPTION)
        startActivity(intent)
    }

    @OnClick(R.id.signIn)
    fun signIn() {
        gotoLogin()
    }

    /**
     * Asks for confirmation before deleting. setCommercialRegNo makes this button visible for
     * matching store codes, and the outcome comes back as the DeleteAccount state handled by
     * setDelete.
     */
    @OnClick(R.id.deleteAccount)
    fun deleteAccount() {
        val dialog = ASQOkCancelDialog(activityContext)
        dialog.setTextAlignCenter()
        dialog.setMessage(activityContext.resources.getString(R.string.account_delete_message))
        dialog.setOkButtonText(getString(R.string.delete))
        dialog.cancelClickListener {
            dialog.dismissDialog()
        }
        dialog.removeItemOkayClickListener {
            dialog.dismissDialog()
            delete()
        }
        dialog.create().show()
    }

    private fun delete() {
        invokeIntent(ASQProfileIntent.DeleteAccount)
    }

    /**
     * Edit results are detected through the shared IS_PROFILE_EDITED flag, not resultCode. The
     * flag is reset before reloading, so a later return without edits does not reload again. A
     * successful sign-in refetches the profile but not the loyalty points.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            ASQConstants.EDIT_PROFILE_REQUEST -> {
                if (ASQConstants.IS_PROFILE_EDITED) {
                    ASQConstants.IS_PROFILE_EDITED = false
                    setUserDataFromPref()
                }

            }

            ASQConstants.SIGN_IN_REQUEST -> {
                if (resultCode == Activity.RESULT_OK) {
                    invokeIntent(ASQProfileIntent.GetProfileIntent)
                }
            }
        }
        // The base class receives every result after this fragment has handled its own request
        // codes.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Reads name and email back from preferences; addresses, points and the cached userResponse
     * are not updated here.
     */
    private fun setUserDataFromPref() {
        ASQUtils.setValueToView(
            requireView().findViewById(R.id.userName),
            "${ASQPreference.getFirstName(activityContext)} ${
                ASQPreference.getLastName(
                    activityContext
                )
            }"
        )
        ASQUtils.setValueToView(
            requireView().findViewById(R.id.userEmail),
            ASQPreference.getUserEmail(activityContext)
        )
    }

    /**
     * Looks the scroll view up in the activity's view hierarchy; when it is absent, the ?. call
     * skips the scroll.
     */
    fun scrollToTop() {
        activityContext.findViewById<ScrollView>(R.id.scrollViewMain)?.smoothScrollTo(0, 0)
    }

    /**
     * Substring check: any store code that contains sa anywhere shows the commercial registration
     * row and the delete-account button, and nothing in this class hides them again.
     */
    private fun setCommercialRegNo() {
        if (ASQPreference.getStoreCode(activityContext)?.contains("sa") == true) {
            requireView().findViewById<LinearLayout>(R.id.commercialRegNoLayout)?.visible()
            requireView().findViewById<ASQRalewayMediumTextView>(R.id.deleteAccount)?.visible()
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_profile
}
