/*
 * Shows an OTP confirmation screen. Extras from the launching Intent fill the fields, and the OTP
 * extra is prefilled into otpView. Tapping next sends a ValidateOtpFromMobile intent built from
 * the stored user id, the mobile number and the current otpView text. The cart controller's states
 * come back through processState, which drives the loading indicator. Unless the server reports
 * the failure code, it returns RESULT_OK to the caller and closes.
 */
package com.telrovia.store.ui.otp

import android.app.Activity
import android.os.Bundle
import butterknife.OnClick
import com.telrovia.store.R
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.network.request.otp.ASQOtpRequest
import com.telrovia.store.ui.cart.mvi.ASQCartController
import com.telrovia.store.ui.cart.mvi.ASQCartIntent
import com.telrovia.store.ui.cart.mvi.ASQCartState
import com.telrovia.store.ui.mvibase.ASQBaseViewModelActivity
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import kotlinx.android.synthetic.main.activity_validate_otp.*

class ASQValidateOtpActivity :
    ASQBaseViewModelActivity<ASQCartIntent, ASQCartState, ASQCartController>(ASQCartController::class.java) {

    var orderId: Int? = null
    var otp: String? = null
    var mobileNumber: String? = null
    var paymentId = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_validate_otp
    }

    override fun initViews(savedInstanceState: Bundle?) {
        getIntentData()
        initData()
    }

    private fun initData() {
        ASQUtils.setValueToView(otpView, otp)
        back.setOnClickListener { onBackPressed() }
        ASQUtils.setValueToView(header, getString(R.string.otp_confirmation))
    }

    private fun getIntentData() {
        // A missing ORDER_ID or PAYMENT_ID extra yields 0, so orderId is never null after this
        // runs; absent string extras leave otp and mobileNumber unchanged.
        orderId = intent.getIntExtra("ORDER_ID", 0)
        intent.getStringExtra("OTP")?.let { otp = it }
        intent.getStringExtra("MOBILE_NUMBER")?.let { mobileNumber = it }
        paymentId = intent.getIntExtra("PAYMENT_ID", 0)
    }

    override fun onViewModelReady() {
        // nothing to do here
    }

    override fun processState(state: ASQCartState) {
        when (state) {
            is ASQCartState.Loading -> {
                requestDidStart()
            }
            is ASQCartState.Failure -> {
                // Failure only stops the loading indicator; no message is shown here.
                requestDidFinish()
            }
            is ASQCartState.ValidateOtp -> {
                // A null statusCode or any code other than FAILURE_CODE counts as success; only
                // the exact failure code keeps the screen open and shows the server's message.
                requestDidFinish()
                if (state.otpResponse.statusCode != null) {
                    if (state.otpResponse.statusCode == ASQConstants.FAILURE_CODE) {
                        showToast(state.otpResponse.message)
                        return
                    }
                }
                setResult(Activity.RESULT_OK)
                finish()
            }
        }
    }

    private fun getOtpRequest() : ASQOtpRequest {
        val request = ASQOtpRequest()
        request.userId = ASQPreference.getUserId(activityContext)
        request.mobile = mobileNumber
        // Read at click time, so the request carries whatever the user left in the field, which
        // may differ from the prefilled OTP.
        request.otp = ASQUtils.getValueFromView(otpView)
        return request
    }

    @OnClick(R.id.next)
    fun validateOtpClick() {
        invokeIntent(ASQCartIntent.ValidateOtpFromMobile(getOtpRequest()))
    }

}
