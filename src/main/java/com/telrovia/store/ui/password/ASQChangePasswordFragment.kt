/*
 * Lets the user change their password. Tapping save reads the three password fields and validates
 * them in order; only if every check passes does it send a ChangePassword intent to the password
 * controller. Results arrive through processState. A successful change opens a dialog whose
 * dismissal logs the user out, while failures show a toast only when the state asks for it.
 */
package com.telrovia.store.ui.password

import android.os.Bundle
import android.view.View
import butterknife.OnClick
import com.telrovia.store.R
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.dialogs.ASQPasswordErrorDialog
import com.telrovia.store.network.request.register.ASQChangePasswordRequest
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.ui.password.mvi.ASQPasswordController
import com.telrovia.store.ui.password.mvi.ASQPasswordIntent
import com.telrovia.store.ui.password.mvi.ASQPasswordState
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.setSize
import com.telrovia.store.views.ASQRalewayMediumEditText
import java.util.regex.Pattern

class ASQChangePasswordFragment :
    ASQBaseViewModelFragment<ASQPasswordIntent, ASQPasswordState, ASQPasswordController>(
        ASQPasswordController::class.java
    ) {

    override fun getLayoutId(): Int {
        return R.layout.fragment_change_password
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        // nothing to do here
    }

    override fun onViewModelReady() {
        // nothing to do here
    }

    override fun processState(state: ASQPasswordState) {
        when (state) {
            is ASQPasswordState.Loading -> {
                requestDidStart()
            }
            is ASQPasswordState.Failure -> {
                requestDidFinish()
                // When needToShow is false the failure just ends the loading indicator silently.
                if (state.needToShow) {
                    showToast(state.failureResponse)
                }
            }
            is ASQPasswordState.ChangePassword -> {
                requestDidFinish()
                if (state.isSuccess) {
                    showMessage(getString(R.string.chnage_password_message))
                }
            }
        }
    }

    /**
     * Logout hangs on the dialog's dismiss listener rather than on the OK button, so any
     * dismissal, whether an OK tap or a back press, signs the user out; touching outside is
     * disabled so a stray tap does not trigger it.
     */
    private fun showMessage(message: String) {
        val dialog = ASQPasswordErrorDialog(activityContext)
        dialog.setMessage(message)
        dialog.okClick {
            dialog.dismissDialog()
        }
        val myDialog = dialog.create()
        myDialog.setCanceledOnTouchOutside(false)
        myDialog.setSize(activityContext)
        myDialog.setOnDismissListener {
            logOut()
        }
        myDialog.show()
    }

    @OnClick(R.id.save)
    fun savePasswordClick() {
        // A null request means a validation toast was already shown, so nothing is sent.
        val request = getChangePasswordRequest()
        if (request != null) {
            invokeIntent(ASQPasswordIntent.ChangePassword(request))
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure, each with its own toast: current
     * password present, new password present, long enough after trimming, passing
     * validatePassword, then the same three checks on the confirmation, and finally a match.
     * Length and pattern checks use trimmed text, while the match and the request use the values
     * as read from the views.
     */
    private fun getChangePasswordRequest(): ASQChangePasswordRequest? {
        val currentPassword = requireView().findViewById<ASQRalewayMediumEditText>(R.id.currentPassword)
        if (ASQUtils.getValueFromView(currentPassword) == null) {
            showToast(getString(R.string.validation_current_password))
            return null
        }
        val newPassword = requireView().findViewById<ASQRalewayMediumEditText>(R.id.newPassword)
        if (ASQUtils.getValueFromView(newPassword) == null) {
            showToast(getString(R.string.validation_new_password))
            return null
        }
        if (ASQUtils.getValueFromView(newPassword)!!.trim().length < ASQConstants.PASSWORD_MINIMUM_LENGTH) {
            showToast(getString(R.string.password_validation_minimum))
            return null
        } else {
            if (!validatePassword(ASQUtils.getValueFromView(newPassword)!!.trim())) {
                showToast(getString(R.string.password_validation_str))
                return null
            }
        }

        val newPasswordConfirm = requireView().findViewById<ASQRalewayMediumEditText>(R.id.newPasswordConfirm)
        if (ASQUtils.getValueFromView(newPasswordConfirm) == null) {
            showToast(getString(R.string.validation_confirm_password))
            return null
        }

        if (ASQUtils.getValueFromView(newPasswordConfirm)!!.trim().length < ASQConstants.PASSWORD_MINIMUM_LENGTH) {
            showToast(getString(R.string.password_validation_minimum))
            return null
        } else {
            if (!validatePassword(ASQUtils.getValueFromView(newPasswordConfirm)!!.trim())) {
                showToast(getString(R.string.password_validation_str))
                return null
            }
        }

        val newPass = ASQUtils.getValueFromView(newPassword)
        val newPassConfirm = ASQUtils.getValueFromView(newPasswordConfirm)
        // ignoreCase is false, so the comparison is case-sensitive: "Abc12345" against "abc12345"
        // is rejected as not matching.
        if (!newPassConfirm.equals(newPass, false)) {
            showToast(getString(R.string.password_not_match))
            return null
        }

        val request = ASQChangePasswordRequest()
        request.currentPassword = ASQUtils.getValueFromView(currentPassword)
        request.newPassword = ASQUtils.getValueFromView(newPassword)
        return request
    }

    /**
     * Each of the six alternatives demands characters from three distinct classes among lowercase,
     * uppercase, digits and the listed symbols, so any three of the four are enough. For example
     * "abcDEF12" passes with lowercase, uppercase and digit, while "abcdef12" fails with only two
     * classes. The trailing .* lets any other characters follow, and matches() must cover the
     * whole string.
     */
    private fun validatePassword(pass: String): Boolean {
        val passwordPattern =
            "^(?:(?=.*[a-z])(?=.*[A-Z])(?=.*[\\d~`!@#\$%^&*()+=_{}\\[\\]\\|:;”’?\\/<>,.-])|(?=.*[a-z])(?=.*\\d)(?=.*[A-Z~`!@#\$%^&*()+=_{}\\[\\]\\|:;”’?\\/<>,.-])|(?=.*[a-z])(?=.*[~`!@#\$%^&*()+=_{}\\[\\]\\|:;”’?\\/<>,.-])(?=.*[A-Z\\d])|(?=.*[A-Z])(?=.*\\d)(?=.*[a-z~`!@#\$%^&*()+=_{}\\[\\]\\|:;”’?\\/<>,.-])|(?=.*[A-Z])(?=.*[~`!@#\$%^&*()+=_{}\\[\\]\\|:;”’?\\/<>,.-])(?=.*[a-z\\d])|(?=.*\\d)(?=.*[~`!@#\$%^&*()+=_{}\\[\\]\\|:;”’?\\/<>,.-])(?=.*[a-zA-Z])).*$"
        val pattern = Pattern.compile(passwordPattern)
        // Match the given string with the pattern
        val m = pattern.matcher(pass)
        // Check whether match is found
        return m.matches()
    }
}
