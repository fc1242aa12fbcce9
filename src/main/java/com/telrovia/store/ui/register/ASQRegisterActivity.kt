/*
 * Runs the sign-up screen: it checks the form fields, builds a registration request from them and
 * sends it to the controller as an intent. The controller's answers come back through
 * processState, which drives the loading indicator, the error messages and, on success, storing
 * the new user's data and showing a confirmation dialog. Every text change and every toggle of the
 * terms checkbox calls checkValidation, which enables the sign-up button only while all required
 * fields are filled and the terms box is checked. The terms sentence carries a clickable link that
 * opens the store's terms page in a web view.
 */
package com.telrovia.store.ui.register

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.CompoundButton

import butterknife.OnCheckedChanged
import butterknife.OnClick
import butterknife.OnTextChanged

import com.telrovia.store.R
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.dialogs.ASQPasswordErrorDialog
import com.telrovia.store.dialogs.ASQRegisterSuccessDialog
import com.telrovia.store.model.ASQUserData
import com.telrovia.store.network.request.register.ASQRegisterRequest
import com.telrovia.store.network.response.register.ASQRegisterResponse
import com.telrovia.store.network.response.user.ExtensionAttributes
import com.telrovia.store.ui.common.ASQWebViewActivity
import com.telrovia.store.ui.mvibase.ASQBaseViewModelActivity
import com.telrovia.store.ui.register.mvi.ASQRegisterController
import com.telrovia.store.ui.register.mvi.ASQRegisterIntent
import com.telrovia.store.ui.register.mvi.ASQRegisterState
import com.telrovia.store.utils.ASQAnalyticsUtils
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.setSize
import com.telrovia.store.views.ASQRalewayBoldTextView
import com.telrovia.store.views.ASQRalewayMediumCheckBox
import com.telrovia.store.views.ASQRalewayMediumEditText
import com.telrovia.store.views.ASQRalewayMediumTextView
import kotlinx.android.synthetic.main.activity_register.*

import java.util.regex.Matcher
import java.util.regex.Pattern

class ASQRegisterActivity :
        ASQBaseViewModelActivity<ASQRegisterIntent, ASQRegisterState, ASQRegisterController>(
                ASQRegisterController::class.java
        ) {

    override fun initViews(savedInstanceState: Bundle?) {
        // The header is set here and the link span is built once, when the views are first set up.
        ASQUtils.setValueToView(header, activityContext.resources.getString(R.string.sign_up))
        setTermsAndConditionsSpan()
    }

    override fun onViewModelReady() {

    }

    /**
     * A Failure always ends the loading state, but its message is shown only when needToShow is
     * set and the text is non-empty. A successful Register ends loading, saves the user, shows the
     * success dialog and logs the registration event, in that order.
     */
    override fun processState(state: ASQRegisterState) {
        if (state is ASQRegisterState.Failure) {
            if (state.needToShow) {
                state.failureResponse?.let {
                    if (it.isNotEmpty()) {
                        showFailureMessage(it)
                    }
                }
            }
            requestDidFinish()
        } else if (state is ASQRegisterState.Loading) {
            requestDidStart()
        } else if (state is ASQRegisterState.Register) {
            requestDidFinish()
            setUserData(state.registerResponse)
            goToRegisterSuccessPage()
            ASQAnalyticsUtils.registration(activityContext)
        }
    }

    private fun goToRegisterSuccessPage() {
        // Both the sign-in and close buttons only dismiss the dialog. Every dismissal then
        // triggers onBackPressed through the listener below, so the user leaves the sign-up screen
        // whichever way the dialog closes.
        val registerSuccessDialog = ASQRegisterSuccessDialog(activityContext)
        registerSuccessDialog.signInClick {
            registerSuccessDialog.dismissDialog()
        }
        // The message is the email just stored by setUserData, so setUserData must run before this
        // dialog is built.
        registerSuccessDialog.setMessage(ASQPreference.getUserEmail(activityContext)) {
        }
        registerSuccessDialog.closeClick {
            registerSuccessDialog.dismissDialog()
        }
        registerSuccessDialog.create().apply {
            setOnDismissListener {
                this@ASQRegisterActivity.onBackPressed()
            }
            setSize(activityContext)
            show()
        }
    }

    private fun setUserData(registerResponse: ASQRegisterResponse) {
        ASQPreference.saveUserEmail(activityContext, registerResponse.email)
        ASQPreference.saveFirstName(activityContext, registerResponse.firstname)
        ASQPreference.saveLastName(activityContext, registerResponse.lastname)
        // A missing id is stored as 0.
        ASQPreference.saveUserId(activityContext, registerResponse.id ?: 0)
        // The points balance is written only when the response carries one; otherwise any earlier
        // stored balance is left unchanged.
        registerResponse.extension_attributes?.points_balance?.let { ASQPreference.saveCustomerPointBalance(activityContext, it) }
    }

    /**
     * Returns null as soon as one check fails, after showing a toast for that first failure only.
     * The checks run in form order: first name, last name, email presence, email format, password
     * presence, password length, password strength, terms.
     */
    private fun getRegisterRequest(): ASQRegisterRequest? {
        val fName = ASQUtils.getValueFromView(firstName)?.trim()?.toString()
        if (fName.isNullOrEmpty()) {
            showToast(getString(R.string.name_validation))
            return null
        }

        val lName = ASQUtils.getValueFromView(lstName)
        if (lName.isNullOrEmpty()) {
            showToast(getString(R.string.lastname_validation))
            return null
        }

        val email = ASQUtils.getValueFromView(userEmail)?.trim()?.toString()
        if (email.isNullOrEmpty()) {
            showToast(getString(R.string.validation_email_empty))
            return null
        }

        if (!ASQUtils.emailValidator(ASQUtils.getValueFromView(userEmail)?.trim()?.toString())) {
            showToast(getString(R.string.validation_email))
            return null
        }

        val password = ASQUtils.getValueFromView(userPassword)?.trim()?.toString()
        if (password.isNullOrEmpty()) {
            showToast(getString(R.string.password_validation))
            return null
        }

        // A password shorter than the minimum is rejected with the length message before the
        // strength rule is tried. The non-null assertion below holds, because a null value gives
        // length 0 and so never reaches it.
        if ((ASQUtils.getValueFromView(userPassword)?.trim()?.toString()?.length ?: 0) >= ASQConstants.PASSWORD_MINIMUM_LENGTH) {
            if (!validatePassword(ASQUtils.getValueFromView(userPassword)?.trim()?.toString()!!)) {
                showToast(getString(R.string.password_validation_str))
                return null
            }
        } else {
            showToast(getString(R.string.password_validation_minimum))
            return null
        }

        if (!checkboxTermsAndConditions.isChecked) {
            showToast(getString(R.string.validation_terms_and_conditions))
            return null
        }

        // Validation above runs on trimmed text; the email and password sent are those trimmed
        // values, the names are sent as typed.
        val registerRequest = ASQRegisterRequest()
        registerRequest.password = password

        val userData = ASQUserData()
        userData.firstname = ASQUtils.getValueFromView(firstName)
        userData.lastname = ASQUtils.getValueFromView(lstName)
        userData.email = email
        // Store and website ids come from the current store selection and are null when nothing is
        // selected.
        userData.store_id = getSelectedStoreView()?.id
        userData.website_id = getSelectedStore()?.website_id
        userData.addresses = arrayListOf()

        // The newsletter checkbox is optional and only sets the subscription flag; it does not
        // block sending.
        val extensionAttributes = ExtensionAttributes(subscriptionCheckBox.isChecked)
        userData.extension_attributes = extensionAttributes

        registerRequest.customer = userData
        return registerRequest
    }

    // Requires at least three of: lowercase letter, uppercase letter, digit, special character.
    private fun validatePassword(currentPassword: String): Boolean {
        val pattern: Pattern
        val matcher: Matcher
        val regex = "^(?:(?=.*[a-z])(?=.*[A-Z])(?=.*[\\d~`!@#$%^&*()+=_{}\\[\\]\\|:;\u201d\u2019?\\/<>,.-])|(?=.*[a-z])(?=.*\\d)(?=.*[A-Z~`!@#$%^&*()+=_{}\\[\\]\\|:;\u201d\u2019?\\/<>,.-])|(?=.*[a-z])(?=.*[~`!@#$%^&*()+=_{}\\[\\]\\|:;\u201d\u2019?\\/<>,.-])(?=.*[A-Z\\d])|(?=.*[A-Z])(?=.*\\d)(?=.*[a-z~`!@#$%^&*()+=_{}\\[\\]\\|:;\u201d\u2019?\\/<>,.-])|(?=.*[A-Z])(?=.*[~`!@#$%^&*()+=_{}\\[\\]\\|:;\u201d\u2019?\\/<>,.-])(?=.*[a-z\\d])|(?=.*\\d)(?=.*[~`!@#$%^&*()+=_{}\\[\\]\\|:;\u201d\u2019?\\/<>,.-])(?=.*[a-zA-Z])).*$"
        pattern = Pattern.compile(regex)
        matcher = pattern.matcher(currentPassword)
        return matcher.matches()
    }

    /**
     * The URL comes from the selected store view and may be null when no store or terms URL is
     * set.
     */
    private fun gotoTermsAndConditions() {
        val intent = Intent(activityContext, ASQWebViewActivity::class.java)
        intent.putExtra("WEB_URL", getSelectedStoreView()?.additional_data?.termConditionUrl)
        intent.putExtra("WEB_URL_TITLE", getString(R.string.terms_condition))
        startActivity(intent)
    }

    private fun setTermsAndConditionsSpan() {
        val termsAndCondition = getString(R.string.i_agree_the_terms_condition)
        val termsAndConditionLink = getString(R.string.terms_condition)
        val ss = SpannableString(termsAndCondition)

        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                gotoTermsAndConditions()
            }

            // The link colour is set before calling super, because ClickableSpan's default drawing
            // paints the text in linkColor and underlines it. This shows the link as white,
            // underlined text.
            override fun updateDrawState(ds: TextPaint) {
                ds.linkColor = Color.WHITE
                super.updateDrawState(ds)
            }
        }

        // The link text must occur inside the full sentence. The span covers its last occurrence
        // and everything after it up to the end of the sentence.
        ss.setSpan(
                clickableSpan,
                termsAndCondition.lastIndexOf(termsAndConditionLink),
                termsAndCondition.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )

        // LinkMovementMethod is needed for the span to receive taps. The transparent highlight
        // stops a coloured background from flashing when the link is pressed.
        termAndConditions.movementMethod = LinkMovementMethod.getInstance()
        termAndConditions.highlightColor = Color.TRANSPARENT
        termAndConditions.text = ss
    }

    /**
     * Server messages that contain the character-classes marker are reworded into a dialog. The
     * text after the marker (the offset 22 skips exactly the marker's characters) is appended to a
     * localized prefix. For example, "...Classes of characters: Lower Case, Digits" becomes the
     * prefix followed by " Lower Case, Digits". Any other message is shown as a toast.
     */
    private fun showFailureMessage(message: String) {
        if (message.contains("Classes of characters:")) {
            val msgPrefix = getString(R.string.the_password_must_contain)
            val msg = message.substring(message.lastIndexOf("Classes of characters:") + 22)
            val finalMessage = "$msgPrefix $msg"
            val errorDialog = ASQPasswordErrorDialog(activityContext)
            errorDialog.setMessage(finalMessage)
            errorDialog.okClick {
                errorDialog.dismissDialog()
            }
            errorDialog.create().apply {
                setSize(activityContext)
                show()
            }
        } else {
            showToast(message)
        }
    }

    /**
     * The button is disabled first and re-enabled only if every check passes, so any early return
     * leaves it disabled. These checks only require non-empty fields and the checked box; the
     * format, length and strength rules are applied later, in getRegisterRequest.
     */
    private fun checkValidation(): Boolean {
        signUp.isEnabled = false
        if (ASQUtils.getValueFromView(firstName)?.trim()?.toString().isNullOrEmpty()) {
            return false
        }

        if (ASQUtils.getValueFromView(lstName).isNullOrEmpty()) {
            return false
        }

        if (ASQUtils.getValueFromView(userEmail)?.trim()?.toString().isNullOrEmpty()) {
            return false
        }

        if (ASQUtils.getValueFromView(userPassword)?.trim()?.toString().isNullOrEmpty()) {
            return false
        }

        if (!checkboxTermsAndConditions.isChecked) {
            return false
        }

        signUp.isEnabled = true
        return true
    }

    @OnClick(R.id.signIn)
    fun signInClick() {
        finish()
    }

    @OnClick(R.id.signUp)
    fun signUpClick() {
        // The request is null when validation failed, and in that case a toast has already been
        // shown.
        invokeIntent(ASQRegisterIntent.Register(getRegisterRequest()))
    }

    @OnClick(R.id.backButton)
    fun backClick() {
        finish()
    }

    /**
     * A single handler serves all four fields, so editing any of them re-evaluates the button
     * state.
     */
    @OnTextChanged(
            value = [R.id.userEmail, R.id.lstName, R.id.firstName, R.id.userPassword],
            callback = OnTextChanged.Callback.TEXT_CHANGED
    )
    fun firstNameTextChange(charSequesce: CharSequence) {
        checkValidation()
    }

    @OnCheckedChanged(R.id.checkboxTermsAndConditions)
    fun checkboxTermsAndConditionCheckChange(
            button: CompoundButton,
            isCheck: Boolean
    ) {
        checkValidation()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }
}
