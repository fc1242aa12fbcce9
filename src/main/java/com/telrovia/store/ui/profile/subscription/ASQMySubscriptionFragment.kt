/*
 * Edits the newsletter subscription flag of the signed-in user through the profile MVI controller.
 * Once the view model is ready it asks for the profile, and the GetProfile state fills the
 * checkbox and the points text and caches the user data. Saving copies the checkbox into that
 * cached data and sends an EditProfile intent. The EditProfile state shows a success toast and
 * finishes the host activity. Loading starts the progress indicator, and each of the other states
 * handled here stops it.
 */
package com.telrovia.store.ui.profile.subscription

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import butterknife.OnClick

import com.telrovia.store.R
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.network.request.ASQAddressRequest
import com.telrovia.store.network.response.user.ASQUserDataResponse
import com.telrovia.store.network.response.user.ExtensionAttributes
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.ui.profile.mvi.ASQProfileController
import com.telrovia.store.ui.profile.mvi.ASQProfileIntent
import com.telrovia.store.ui.profile.mvi.ASQProfileState
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.visible
import com.telrovia.store.views.ASQRalewayMediumCheckBox
import com.telrovia.store.views.ASQRalewayRegularTextView

class ASQMySubscriptionFragment :
    ASQBaseViewModelFragment<ASQProfileIntent, ASQProfileState, ASQProfileController>(
        ASQProfileController::class.java
    ) {

    /**
     * Null until a GetProfile state arrives, so saving before the load finishes wraps null in the
     * request.
     */
    private var userData: ASQUserDataResponse? = null

    override fun onViewModelReady() {
        invokeIntent(ASQProfileIntent.GetProfileIntent)
    }

    override fun processState(state: ASQProfileState) {
        // A Failure only clears the progress indicator and shows no message.
        if (state is ASQProfileState.Loading) {
            requestDidStart()
        } else if (state is ASQProfileState.Failure) {
            requestDidFinish()
        } else if (state is ASQProfileState.GetProfile) {
            requestDidFinish()
            setProfileData(state.userResponse)
        } else if (state is ASQProfileState.EditProfile) {
            ASQUtils.showToast(activityContext, getString(R.string.subscribe_success), ASQConstants.MESSAGE_TYPE_SUCESS)
            requestDidFinish()
            activityContext.finish()
        }
    }

    private fun setProfileData(userResponse: ASQUserDataResponse) {
        userData = userResponse
        // Without extension attributes, the checkbox and the text keep their layout defaults, but
        // the top layout is still made visible.
        userResponse.extension_attributes?.run {
            requireView().findViewById<ASQRalewayMediumCheckBox>(R.id.subscriptionGeneral).isChecked =
                this.is_subscribed

            // The learn_more string receives the currency code first and the points balance
            // second.
            requireView().findViewById<ASQRalewayRegularTextView>(R.id.review_description).text =
                String.format(
                    resources.getString(R.string.learn_more),
                    ASQPreference.getCurrencyCode(activityContext),
                    this.points_balance
                )
        }
        requireView().findViewById<LinearLayout>(R.id.topLayout).visible()
    }

    private fun getEditProfileRequest(): ASQAddressRequest? {
        // A fresh attributes object replaces the cached one in place, so only is_subscribed is set
        // from here. No other value is copied over from the loaded attributes.
        val attributes = ExtensionAttributes()
        attributes.is_subscribed = requireView().findViewById<ASQRalewayMediumCheckBox>(R.id.subscriptionGeneral).isChecked
        userData?.extension_attributes = attributes
        return ASQAddressRequest(userData)
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_my_subscription
    }

    /**
     * Nothing is bound here, because all fields are filled from processState.
     */
    override fun initViews(view: View, savedInstanceState: Bundle?) {
    }

    /**
     * Bound to the save button through ButterKnife.
     */
    @OnClick(R.id.saveMySubscription)
    fun saveSubscriptionClick() {
        getEditProfileRequest()?.run {
            invokeIntent(ASQProfileIntent.EditProfile(this))
        }
    }
}
