/*
 * Runs the password reset screen: it checks the typed email, then sends it as a ForgotPassword
 * intent to ASQRegisterController, and the controller's states come back through processState.
 * Loading starts the progress indicator, and each other handled state ends it. A Failure shows a
 * toast only when needToShow is set. FailureData gives a message only for a not-found error code.
 * A successful reset opens a confirmation dialog, and closing that dialog finishes the screen.
 */
package com.telrovia.store.ui.register.forgotpassword

import android.os.Bundle
import butterknife.OnClick
import com.telrovia.store.R
import com.telrovia.store.dialogs.ASQPasswordErrorDialog
import com.telrovia.store.network.request.register.ASQForgotPasswordRequest
import com.telrovia.store.ui.mvibase.ASQBaseViewModelActivity
import com.telrovia.store.ui.register.mvi.ASQRegisterController
import com.telrovia.store.ui.register.mvi.ASQRegisterIntent
import com.telrovia.store.ui.register.mvi.ASQRegisterState
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.setSize
import kotlinx.android.synthetic.main.activity_forgot_password.*
import java.net.HttpURLConnection

class ASQForgotPasswordActivity : ASQBaseViewModelActivity<ASQRegisterIntent, ASQRegisterState, ASQRegisterController>(ASQRegisterController::class.java) {

    override fun getLayoutId(): Int = R.layout.activity_forgot_password

    override fun onViewModelReady() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        ASQUtils.setValueToView(header, activityContext.resources.getString(R.string.forgot_password_title))
    }

    override fun processState(state: ASQRegisterState) {
        if (state is ASQRegisterState.Loading) {
            requestDidStart()
        } else if (state is ASQRegisterState.Failure) {
            // The controller sets needToShow to false for a null request and when offline during a
            // reset, so those failures end loading without a toast.
            if (state.needToShow)
                showToast(state.failureResponse)
            requestDidFinish()
        } else if (state is ASQRegisterState.FailureData) {
            requestDidFinish()

            if (state.needToShow) {
                state.failureResponse?.let {
                    // Only a 404 code gives feedback; FailureData with any other code, or with
                    // null data, just ends loading.
                    if (it.errorCode == HttpURLConnection.HTTP_NOT_FOUND) {
                        showToast(getString(R.string.no_user_found))
                    }
                }
            }
        } else if (state is ASQRegisterState.ForgotPassword) {
            requestDidFinish()

            // When isSuccess is false, loading ends but nothing is shown.
            if (state.isSuccess) {
                showMessage(getString(R.string.please_check_your_email))
            }
        }
    }

    /**
     * Returns null after a toast when the field is empty or fails emailValidator.
     * forgotPasswordClick still sends that null, and the controller answers with a hidden Failure,
     * so nothing reaches the network.
     */
    private fun getForgotPasswordRequest(): ASQForgotPasswordRequest? {
        if (ASQUtils.getValueFromView(userEmail).isNullOrEmpty()) {
            showToast(getString(R.string.validation_email_empty))
            return null
        }

        if (!ASQUtils.emailValidator(ASQUtils.getValueFromView(userEmail))) {
            showToast(getString(R.string.validation_email))
            return null
        }

        val request = ASQForgotPasswordRequest()
        request.email = getValueFromViewOrNull()
        request.template = "email_reminder"

        return request
    }

    private fun getValueFromViewOrNull() = ASQUtils.getValueFromView(userEmail)

   private fun showMessage(message: String) {
       val passwordErrorDialog = ASQPasswordErrorDialog(activityContext)

       passwordErrorDialog.setMessage(message)
       passwordErrorDialog.okClick {
           passwordErrorDialog.dismissDialog()
       }

       val errorDialog = passwordErrorDialog.create()
       // Leave the screen once the confirmation dialog is closed
       errorDialog.setOnDismissListener {
           finish()
       }
       errorDialog.setSize(activityContext)
       errorDialog.show()
   }

    /**
     * Butter Knife binds this to the forgotPassword view's click; the method has to stay public so
     * the generated binding can call it.
     */
    @OnClick(R.id.forgotPassword)
    fun forgotPasswordClick() {
        invokeIntent(ASQRegisterIntent.ForgotPassword(getForgotPasswordRequest()))
    }

    @OnClick(R.id.back)
    fun backClick() {
        finish()
    }
}
