/*
 * Shows the selected store's contact details, prefills the user's name and email, and sends a
 * contact form through the profile controller as a SendContactUs intent, then reacts to the
 * controller's states. Country codes come from a bundled JSON asset, are sorted by name and fill a
 * spinner whose selection writes the dial code into countryCodeText. getRequest later prepends
 * that text to the typed phone number. validateMobileNumber and the mismatch dialog index
 * countryCodes by the spinner position, so getCountryCode must run in initViews before any send. A
 * dial code that differs from the store's opens a dialog whose Continue button can still send the
 * form.
 */
package com.telrovia.store.ui.profile.contactus

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.Toast
import butterknife.OnClick
import butterknife.OnTextChanged
import com.telrovia.store.R
import com.telrovia.store.adapter.ASQCountryCodeAdapter
import com.telrovia.store.dialogs.ASQOkCancelDialog
import com.telrovia.store.model.ASQCountryCode
import com.telrovia.store.network.request.ASQContactUsRequest
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.ui.profile.mvi.ASQProfileController
import com.telrovia.store.ui.profile.mvi.ASQProfileIntent
import com.telrovia.store.ui.profile.mvi.ASQProfileState
import com.telrovia.store.utils.ASQHelperJava
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.visible
import com.telrovia.store.views.ASQRalewayMediumEditText
import com.telrovia.store.views.ASQRalewayMediumTextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class ASQContactUsFragment : ASQBaseViewModelFragment<ASQProfileIntent, ASQProfileState, ASQProfileController>(
    ASQProfileController::class.java) {
    /**
     * Assigned in getCountryCode and sorted by name. Its index order is the spinner's position
     * order, which every countryCodes[selectedItemPosition] lookup relies on.
     */
    lateinit var countryCodes: ArrayList<ASQCountryCode>
    private lateinit var countryCodeAdapter: ASQCountryCodeAdapter

    override fun getLayoutId() = R.layout.fragment_contact_us

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        ASQUtils.setValueToView(requireView().findViewById(R.id.address),
            getSelectedStore()?.additional_data?.address)
        ASQUtils.setValueToView(requireView().findViewById(R.id.contactEmail),
            ASQPreference.getUserEmail(activityContext))
        // The first name is followed by a space before the last name is appended.
        ASQUtils.setValueToView(requireView().findViewById(R.id.contactName),
            "${ASQPreference.getFirstName(activityContext)?.let { "$it " }}${ASQPreference.getLastName(activityContext)}")
        ASQUtils.setValueToView(requireView().findViewById(R.id.contactNumber),
            activityContext.resources.getString(R.string.phone) + getSelectedStore()?.additional_data?.contactNumber)
        val messageHint = requireView().findViewById<ASQRalewayMediumTextView>(R.id.messageHint)
        requireView().findViewById<ASQRalewayMediumEditText>(R.id.message).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            // The hint hides as soon as the field holds any text and reappears when the field is
            // emptied.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!s.isNullOrEmpty())
                    messageHint.gone()
                else
                    messageHint.visible()
            }
            override fun afterTextChanged(s: Editable?) {}
        })

        getCountryCode()
    }

    override fun onViewModelReady() {}

    /**
     * Loading shows progress and FailureData only ends it. SendContactUs ends progress, shows a
     * toast and closes the host activity whatever the message says.
     */
    override fun processState(state: ASQProfileState) {
        when (state) {
            is ASQProfileState.Loading -> requestDidStart()
            is ASQProfileState.FailureData -> requestDidFinish()
            is ASQProfileState.SendContactUs -> {
                requestDidFinish()
                // The server message is compared case-insensitively with "Contact Saved". A match
                // shows the localized success text; any other message is shown as received.
                if (state.sendContactUsResponse.message.equals("Contact Saved", true)) {
                    showToast(getString(R.string.contact_us_success_message), Toast.LENGTH_LONG)
                } else {
                    showToast(state.sendContactUsResponse.message, Toast.LENGTH_LONG)
                }
                activity?.finish()
            }
        }
    }

    @OnClick(R.id.sendCommentButton)
    fun sendContactUsClick() {
        // getContactUsRequest returns null after showing its own toast or dialog, so a failed
        // check sends no intent.
        getContactUsRequest()?.let { invokeIntent(ASQProfileIntent.SendContactUs(it)) }
    }

    /**
     * The checks run in a fixed order and stop at the first failure: name, empty email, email
     * format, empty phone, mobile rules, then message. Only one problem is reported per tap.
     */
    private fun getContactUsRequest(): ASQContactUsRequest? {
        val validName = ASQUtils.getValueFromView(requireView().findViewById<ASQRalewayMediumEditText>(R.id.contactName)).isNullOrEmpty().not()

        if (validName.not()) {
            showToast(getString(R.string.name_validation))
            return null
        }

        val validEmail = ASQUtils.getValueFromView(requireView().findViewById<ASQRalewayMediumEditText>(R.id.contactEmail)).isNullOrEmpty().not()

        if (validEmail.not()) {
            showToast(getString(R.string.validation_email_empty))
            return null
        }

        // The email is trimmed before the format check.
        val email = ASQUtils.getValueFromView(requireView().findViewById<ASQRalewayMediumEditText>(R.id.contactEmail))?.trim()?.toString()
        val emailValidation = ASQUtils.emailValidator(email)

        if (emailValidation.not()) {
            showToast(getString(R.string.validation_email))
            return null
        }

        val validPhone = ASQUtils.getValueFromView(requireView().findViewById<ASQRalewayMediumEditText>(R.id.phoneNumber)).isNullOrEmpty().not()

        if (validPhone.not()) {
            showToast(getString(R.string.validation_phone))
            return null
        }

        if(validateMobileNumber().not()){
            return null
        }

        val validMessage = ASQUtils.getValueFromView(requireView().findViewById<ASQRalewayMediumEditText>(R.id.message)).isNullOrEmpty().not()

        if (validMessage.not()) {
            showToast(getString(R.string.validation_message))
            return null
        }
        return getRequest()
    }

    /**
     * Reads every field again from the views instead of reusing validated values. The mismatch
     * dialog also calls it directly. The mobile number is the countryCodeText text plus the typed
     * digits, e.g. "+1" and "5551234567" give "+15551234567".
     */
    internal fun getRequest(): ASQContactUsRequest {
        return ASQContactUsRequest().also { it ->
            it.userId = ASQPreference.getUserId(activityContext)
            it.email = ASQUtils.getValueFromView(requireView().findViewById<ASQRalewayMediumEditText>(R.id.contactEmail))
            it.name = ASQUtils.getValueFromView(requireView().findViewById<ASQRalewayMediumEditText>(R.id.contactName))
            it.mobilenumber = ASQUtils.getValueFromView(requireView().findViewById<ASQRalewayMediumTextView>(R.id.countryCodeText)) +
                    ASQUtils.getValueFromView(requireView().findViewById<ASQRalewayMediumEditText>(R.id.phoneNumber))
            it.message = ASQUtils.getValueFromView(requireView().findViewById<ASQRalewayMediumEditText>(R.id.message))
            it.toEmail = getSelectedStore()?.additional_data?.contactToAddress
        }
    }

    // Validates the selected dial code and the entered mobile number
    private fun validateMobileNumber() : Boolean {
        // The spinner position indexes countryCodes directly; this works because the adapter was
        // built from the same sorted list.
        val mobileCountryCode = countryCodes[requireView().findViewById<Spinner>(R.id.countryCodeSpinner).selectedItemPosition].dial_code
        // When the picker container is visible, the number checked below includes the dial code.
        // When it is hidden, only the typed digits are checked.
        val phoneNumber = if (requireView().findViewById<RelativeLayout>(R.id.countryCodeContainer).visibility == View.VISIBLE) {
            "${countryCodes[requireView().findViewById<Spinner>(R.id.countryCodeSpinner).selectedItemPosition].dial_code}" +
                    "${ASQUtils.getValueFromView(requireView().findViewById(R.id.phoneNumber))}"
        } else {
            ASQUtils.getValueFromView(requireView().findViewById(R.id.phoneNumber))!!
        }

        // This outer condition is the union of the two inner branches. A missing dial code, or the
        // placeholder while the picker is visible, gives a toast. Otherwise a dial code that
        // differs from a non-empty store code opens the continue dialog, e.g. store "+971" with
        // "+966" selected. If the store has no dial code, any selection passes.
        if (mobileCountryCode.isNullOrEmpty() ||
            (mobileCountryCode == getString(R.string.select_dial_code) && requireView().findViewById<RelativeLayout>(R.id.countryCodeContainer).visibility == View.VISIBLE) ||
            mobileCountryCode != getSelectedStore()?.additional_data?.dialCode && getSelectedStore()?.additional_data?.dialCode.isNullOrEmpty().not()
        ) {
            if (mobileCountryCode.isNullOrEmpty() || (mobileCountryCode == getString(R.string.select_dial_code) && requireView().findViewById<RelativeLayout>(R.id.countryCodeContainer).visibility == View.VISIBLE)) {
                showToast(getString(R.string.please_select_dial_code))
                return false
            } else {
                if (mobileCountryCode != getSelectedStore()?.additional_data?.dialCode) {
                    if (getSelectedStore()?.additional_data?.dialCode.isNullOrEmpty().not()) {
                        showValidationDialog(getString(R.string.dial_code_not_matching))
                        return false
                    }
                }
            }
        }


        if (ASQUtils.getValueFromView(requireView().findViewById(R.id.phoneNumber)).isNullOrEmpty()) {
            showToast(getString(R.string.please_enter_mobile_number))
            return false
        }

        // When the dial code is included, the "+0" test catches a code starting with zero and the
        // "0" test catches bare digits.
        if (ASQHelperJava.arabicToDecimal(phoneNumber).startsWith("0") || ASQHelperJava.arabicToDecimal(
                phoneNumber
            ).startsWith("+0")
        ) {
            showValidationNumberDialog(getString(R.string.mobile_number_zero_message))
            return false
        }

        // Inclusive bounds from the store settings, 10 and 17 when unset. The length includes the
        // dial code when the picker is visible, e.g. "+15551234567" has 12 characters and passes
        // the defaults.
        if (phoneNumber.length < (getSelectedStore()?.additional_data?.minMobileNumberLength
                ?: 10) || phoneNumber.length > (getSelectedStore()?.additional_data?.maxMobileNumberLength
                ?: 17)
        ) {
            showValidationNumberDialog(getString(R.string.please_enter_a_valid_mobile_number))
            return false
        }

        return true
    }

    /**
     * Shown only for a dial-code mismatch, after validateMobileNumber has already returned false.
     * Cancel just closes the dialog; Continue sends through getRequest without going back through
     * getContactUsRequest.
     */
    private fun showValidationDialog(message: String) {
        val dialog = ASQOkCancelDialog(activityContext)
        dialog.setMessage(message)
        dialog.setOkButtonText(getString(R.string.continue_string))
        dialog.cancelClickListener { dialog.dismissDialog() }
        dialog.removeItemOkayClickListener {
            // Continuing here checks the full number against this 8..16 length in place of the
            // store's limits, then the message, before the request is sent.
            dialog.dismissDialog()
            // Continue with the selected dial code if the full number has an acceptable length
            if ("${countryCodes[requireView().findViewById<Spinner>(R.id.countryCodeSpinner).selectedItemPosition].dial_code}${ASQUtils.getValueFromView(requireView().findViewById(R.id.phoneNumber))}".length in 8..16) {
                if (ASQUtils.getValueFromView(requireView().findViewById<ASQRalewayMediumEditText>(R.id.message)).isNullOrEmpty()) {
                    showToast(getString(R.string.validation_message))
                } else getRequest().let { invokeIntent(ASQProfileIntent.SendContactUs(it)) }
            } else {
                showValidationNumberDialog(getString(R.string.please_enter_a_valid_mobile_number))
            }
        }
        dialog.create().show()
    }

    /**
     * A single-button notice: hideCancel leaves the OK button, which only dismisses the dialog.
     */
    internal fun showValidationNumberDialog(message: String) {
        val dialog = ASQOkCancelDialog(activityContext)
        dialog.setMessage(message)
        dialog.hideCancel()
        dialog.cancelClickListener { dialog.dismissDialog() }
        dialog.removeItemOkayClickListener { dialog.dismissDialog() }
        dialog.create().show()
    }

    /**
     * Gson needs the TypeToken to keep the ArrayList element type, which generics lose at runtime.
     * The sorted copy is assigned before the adapter is built, so spinner positions match list
     * indices.
     */
    private fun getCountryCode() {
        val jsonString =
            activityContext.assets.open("country_code.json").bufferedReader().use { it.readText() }
        val listType = object : TypeToken<ArrayList<ASQCountryCode>>() {}.type
        countryCodes = Gson().fromJson<ArrayList<ASQCountryCode>>(jsonString, listType)
        countryCodes = ArrayList(countryCodes.sortedBy { it.name })
        countryCodeAdapter = ASQCountryCodeAdapter(activityContext, countryCodes)
        requireView().findViewById<Spinner>(R.id.countryCodeSpinner).adapter = countryCodeAdapter
        requireView().findViewById<Spinner>(R.id.countryCodeSpinner)?.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?, view: View?, pos: Int, id: Long
                ) {
                    // Copies the picked dial code into countryCodeText, the text getRequest
                    // prepends to the phone number.
                    ASQUtils.setValueToView(requireView().findViewById(R.id.countryCodeText),
                        countryCodes[pos].dial_code)
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        // Without a store dial code, tapping the container opens the spinner so the user can
        // choose. With one, all compound drawables are cleared from the code text and no click
        // handler is set.
        if (getSelectedStore()?.additional_data?.dialCode.isNullOrBlank()) {
            requireView().findViewById<RelativeLayout>(R.id.countryCodeContainer)
                .setOnClickListener {
                    requireView().findViewById<Spinner>(R.id.countryCodeSpinner).performClick()
                }
        } else {
            requireView().findViewById<ASQRalewayMediumTextView>(R.id.countryCodeText)
                .setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        setCurrentDialCode()
    }

    private fun setCurrentDialCode() {
        requireView().findViewById<Spinner>(R.id.countryCodeSpinner)?.let { spinner ->
            spinner.post {
                val index = countryCodes.indexOfFirst { it.dial_code == getSelectedStore()?.additional_data?.dialCode }
                spinner.setSelection(index)
            }

        }
    }

    /**
     * Bound by ButterKnife to every text change. Any text starting with "0" clears the field and
     * explains why, so a leading zero cannot stay in the input.
     */
    @OnTextChanged(R.id.phoneNumber)
    fun mobileTextBeforeChange(charSequence: CharSequence) {
        if (charSequence.toString().startsWith("0")) {
            ASQUtils.setValueToView(requireView().findViewById(R.id.phoneNumber),
                "")
            showValidationNumberDialog(getString(R.string.mobile_number_zero_message))
        }
    }
}
