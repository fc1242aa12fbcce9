/*
 * Shows the user's profile for editing and saves changes through the profile controller. When the
 * view model is ready it requests the profile. processState turns each controller state into
 * progress handling, toasts or a call to setUserData, which fills the form and caches user data in
 * preferences. Saving copies the form into the user object passed in the arguments, sends it as an
 * edit intent and, on success, finishes the hosting activity.
 */
package com.telrovia.store.ui.profile

import android.os.Bundle
import android.view.View
import butterknife.OnClick
import com.telrovia.store.R
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.network.request.ASQAddressRequest
import com.telrovia.store.network.response.user.ASQUserDataResponse
import com.telrovia.store.network.response.user.UserCustomAttribute
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.ui.profile.mvi.ASQProfileController
import com.telrovia.store.ui.profile.mvi.ASQProfileIntent
import com.telrovia.store.ui.profile.mvi.ASQProfileState
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import kotlinx.android.synthetic.main.fragment_edit_profile.*

class ASQEditProfileFragment : ASQBaseViewModelFragment<ASQProfileIntent, ASQProfileState, ASQProfileController>(
        ASQProfileController::class.java
) {
    // Holds the user object from the arguments; getEditProfileRequest writes the edited fields
    // into this same object before sending it.
    private var userDetails: ASQUserDataResponse? = null

    override fun onViewModelReady() {
        // The GetProfile state that answers this intent fills the form through setUserData.
        invokeIntent(ASQProfileIntent.GetProfileIntent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the bundle or key is missing, or the value has another class, userDetails is left
        // null.
        val dataObject = arguments?.getSerializable("USER_DETAILS")
        userDetails = if (dataObject is ASQUserDataResponse) {
            dataObject
        } else {
            null
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_edit_profile
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
    }

    override fun processState(state: ASQProfileState) {
        when (state) {
            is ASQProfileState.Loading -> {
                requestDidStart()
            }
            is ASQProfileState.Failure -> {
                this.showToast(state.failureResponse)
                requestDidFinish()
            }
            is ASQProfileState.FailureData -> {
                // The error toast appears only when needToShow is set, but progress always ends so
                // the screen is not left loading.
                if (state.needToShow) {
                    this.showToast(state.failureResponse?.errorMessage)
                }
                requestDidFinish()
            }
            is ASQProfileState.GetProfile -> {
                requestDidFinish()
                setUserData(state.userResponse)
            }
            is ASQProfileState.EditProfile -> {
                // Caches the returned user and confirms with a toast, then finishes the activity,
                // so the screen closes only after a successful save.
                setUserData(state.editProfileResponse)
                requestDidFinish()
                ASQUtils.showToast(activityContext, getString(R.string.profile_edit_success), ASQConstants.MESSAGE_TYPE_SUCESS)
                activityContext.finish()
            }
            else -> {

            }
        }
    }

    // Stores the user's id, names and email in preferences and in the form, saving a null id as 0;
    // a null response changes only the edited flag.
    private fun setUserData(userResponse: ASQUserDataResponse?) {
        ASQConstants.IS_PROFILE_EDITED = true
        userResponse?.let {
            ASQPreference.saveUserId(activityContext, it.id ?: 0)
            ASQPreference.saveLastName(activityContext, it.lastname)
            ASQPreference.saveFirstName(activityContext, it.firstname)
            ASQPreference.saveUserEmail(activityContext, it.email)
            ASQUtils.setValueToView(firstName, it.firstname)
            ASQUtils.setValueToView(lastName, it.lastname)
            it.custom_attributes?.let { customAttr ->
                for (custom_attr in customAttr) {
                    // Codes match ignoring case, so "Company" also fills the company field; any
                    // other codes are skipped.
                    if (custom_attr.attribute_code.equals("company",true)){
                        ASQUtils.setValueToView(company, custom_attr.value.toString())
                    }
                    if (custom_attr.attribute_code.equals("job_title",true)){
                        ASQUtils.setValueToView(jobTitle, custom_attr.value.toString())
                    }
                }
            }
            // The points balance is saved only when it is present, so otherwise any earlier stored
            // value stays.
            it.extension_attributes?.let { extAttribute ->
                extAttribute.points_balance?.let { pointsBalance ->
                    ASQPreference.saveCustomerPointBalance(activityContext, pointsBalance)
                }
            }
        }
    }

    private fun getEditProfileRequest(): ASQAddressRequest? {
        // A null here for either name makes saveClick send nothing.
        if (ASQUtils.getValueFromView(firstName) == null) {
            return null
        }

        if (ASQUtils.getValueFromView(lastName) == null) {
            return null
        }

        userDetails?.firstname = ASQUtils.getValueFromView(firstName)

        userDetails?.lastname = ASQUtils.getValueFromView(lastName)

        // This replaces the whole list, so only company and job_title are sent; an empty field
        // goes as an empty string.
        val customAttributes = ArrayList<UserCustomAttribute>()
        val companyAttr = UserCustomAttribute()
        companyAttr.attribute_code = "company"
        companyAttr.value = ASQUtils.getValueFromView(company)?:""
        customAttributes.add(companyAttr)

        val jobTitleAttr = UserCustomAttribute()
        jobTitleAttr.attribute_code = "job_title"
        jobTitleAttr.value = ASQUtils.getValueFromView(jobTitle)?:""
        customAttributes.add(jobTitleAttr)
        userDetails?.custom_attributes = customAttributes

        return ASQAddressRequest(userDetails)
    }

    @OnClick(R.id.saveButtonEdit)
    fun saveClick() {
        getEditProfileRequest()?.let {
            invokeIntent(ASQProfileIntent.EditProfile(it))
        }
    }
}
