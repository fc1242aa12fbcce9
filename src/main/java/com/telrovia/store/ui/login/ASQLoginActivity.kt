/*
 * Drives the login screen on an MVI base. Button taps build intents such as Login or AddToCart and
 * pass them to invokeIntent, and the resulting ASQLoginState values come back through
 * processState, which shows errors, stores the token and credentials, or moves on. When the screen
 * is opened with IS_FROM_GUEST set, the guest option is hidden and the screen ends with RESULT_OK
 * or a back press instead of starting home. A GuestCartItem state replays the guest cart items as
 * AddToCart intents, and the AddToCartState reply sets the cart flags and closes the screen.
 */
package com.telrovia.store.ui.login

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.telrovia.store.R
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.model.ASQCartItem
import com.telrovia.store.network.ASQAPIConstants
import com.telrovia.store.network.request.cart.ASQAddToCartRequest
import com.telrovia.store.network.request.login.ASQLoginRequest
import com.telrovia.store.network.response.cart.ASQCartListResponse
import com.telrovia.store.ui.home.ASQHomeActivity
import com.telrovia.store.ui.login.mvi.ASQLoginController
import com.telrovia.store.ui.login.mvi.ASQLoginIntent
import com.telrovia.store.ui.login.mvi.ASQLoginState
import com.telrovia.store.ui.mvibase.ASQBaseViewModelActivity
import com.telrovia.store.ui.register.ASQRegisterActivity
import com.telrovia.store.ui.register.forgotpassword.ASQForgotPasswordActivity
import com.telrovia.store.utils.AESHelper
import com.telrovia.store.utils.ASQAnalyticsUtils
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.gone
import butterknife.OnClick
import kotlinx.android.synthetic.main.activity_login.*

class ASQLoginActivity : ASQBaseViewModelActivity<ASQLoginIntent, ASQLoginState, ASQLoginController>(ASQLoginController::class.java) {

    // Read once in initViews from the IS_FROM_GUEST extra; it decides whether success and failure
    // finish this screen or open home.
    private var isFromGuest : Boolean = false
    var cartItems: ArrayList<ASQCartItem> = ArrayList()
    // Holds the index of the last item sent by addGuestCartItemToCart; for three items it ends at
    // 2.
    var cartindex:Int = 0

    override fun onViewModelReady() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Defaults to false when the extra is absent, so a plain launch keeps the guest option
        // visible.
        isFromGuest = intent.getBooleanExtra("IS_FROM_GUEST", false)
        if (isFromGuest){
            or.gone()
            continueAsGuest.gone()
        }
    }

    override fun processState(state: ASQLoginState) {
        when (state) {

            is ASQLoginState.Failure -> {
                // Both failure branches end the loading state, and in guest mode they also leave
                // the screen without setting RESULT_OK here.
                if (state.needToShow) {
                    showToast(state.failureResponse)
                }
                requestDidFinish()
                if (isFromGuest){
                    onBackPressed()
                }
            }

            is ASQLoginState.FailureData -> {
                if (state.needToShow) {
                    // Only an UNAUTHORIZED error code shows a message; any other error data ends
                    // the request silently.
                    if (state.errorData?.errorCode == ASQAPIConstants.UNAUTHORIZED) {
                        showToast(getString(R.string.invalid_credentials))
                    }
                }
                requestDidFinish()
                if (isFromGuest){
                    onBackPressed()
                }
            }

            is ASQLoginState.Loading -> requestDidStart()

            is ASQLoginState.Login -> {
                saveUserData(state.token)
                goToHome()

                ASQAnalyticsUtils.login(activityContext)

            }
            is ASQLoginState.SaveToken -> {
                saveUserData(state.token)

            }
            is ASQLoginState.GuestCartItem ->{
                addGuestCartItemToCart(state.guestCartResponse,state.cartId)
            }
            is ASQLoginState.AddToCartState -> {
                // Re-saves the stored API token so that saveUserData also records the email and
                // encrypted password currently in the fields.
                saveUserData(ASQPreference.getApiToken(activityContext))
                ASQAnalyticsUtils.login(activityContext)
                ASQConstants.GUEST_CART_ADDED = true
                ASQConstants.IS_CART_UPDATED = true
                setResult(Activity.RESULT_OK)
                requestDidFinish()
                finish()
            }
        }
    }

    // Does nothing when the response has no items. For each item, it stores the cart id and sends
    // one AddToCart intent whose request is built from that item.
    private fun addGuestCartItemToCart(guestCartResponse: ASQCartListResponse,cartId:Int?) {
        guestCartResponse.items?.let {
            cartItems = ArrayList(it)
            cartItems.forEachIndexed { index, cartItem ->
                ASQPreference.saveCartId(activityContext, cartId?.toString())
                cartindex = index
                invokeIntent(
                    ASQLoginIntent.AddToCart(
                        cartId.toString(),
                        getAddToCartRequest(cartItem,cartId)
                    )
                )
            }
        }
    }

    // Copies only qty and sku into a fresh item and sets quote_id to the cart id, so no other
    // field of the guest item is sent.
    private fun getAddToCartRequest(cartItemData: ASQCartItem, cartId: Int?): ASQAddToCartRequest {
        val cartItem = ASQCartItem()
        cartItem.qty = cartItemData.qty
        cartItem.quote_id = cartId?.toString()
        cartItem.sku = cartItemData.sku

        return ASQAddToCartRequest(cartItem)
    }


    // Stores one token as both the API and the user token, then the trimmed email and the password
    // encrypted with the stored key.
    private fun saveUserData(token: String?) {
        ASQPreference.saveApiToken(activityContext, token)
        ASQPreference.saveUserToken(activityContext, token)
        ASQPreference.saveUserEmail(
            activityContext,
            ASQUtils.getValueFromView(userEmail)?.trim()?.toString()
        )
        // The key is saved before the next call reads it back with !!, which would throw if it
        // were missing.
        ASQPreference.saveEncryptionKey(
            activityContext,
            "<ENCRYPTION_KEY>"
        )
        ASQPreference.saveUserPassword(
            activityContext,
            AESHelper.getEncryptedPassword(
                ASQUtils.getValueFromView(userPassword)!!.trim().toString(),
                ASQPreference.getEncryptionKey(activityContext)!!
            )
        )
    }

    // Returns null after showing one toast for the first check that fails, in this order: empty
    // email, invalid email format, empty password. The checks run on trimmed text, but the request
    // is built from the untrimmed field values.
    private fun getLoginRequest(): ASQLoginRequest? {
        val userName = ASQUtils.getValueFromView(userEmail)?.trim()?.toString()
        val password = ASQUtils.getValueFromView(userPassword)?.trim()?.toString()

        var loginRequest: ASQLoginRequest? = null
        if (userName.isNullOrEmpty()) {
            showToast(getString(R.string.username_validation))
        } else {
            if (!ASQUtils.emailValidator(userName)) {
                showToast(getString(R.string.validation_email))
            } else if (password.isNullOrEmpty()) {
                showToast(getString(R.string.password_validation))
            } else {
                loginRequest = ASQLoginRequest(
                    ASQUtils.getValueFromView(userEmail),
                    ASQUtils.getValueFromView(userPassword)
                )
            }
        }
        return loginRequest
    }

    private fun goToSignUp() {
        val intentCreateAccount = Intent(activityContext, ASQRegisterActivity::class.java)
        startActivity(intentCreateAccount)
        setEnterAnimation(this@ASQLoginActivity)
    }

    private fun goToForgotPassword() {
        // Clears the typed password before leaving, so the field is empty on return.
        userPassword.text?.clear()
        val intentForgotPassword =
            Intent(activityContext, ASQForgotPasswordActivity::class.java)
        startActivity(intentForgotPassword)
        setEnterAnimation(this@ASQLoginActivity)
    }

    private fun goToHome() {
        requestDidFinish()
        // In guest mode the caller gets RESULT_OK; otherwise home starts in a new task with the
        // old task cleared, so back does not return here.
        if (isFromGuest){
            setResult(Activity.RESULT_OK)
            finish()
        }else{
            val intentHome = Intent(activityContext, ASQHomeActivity::class.java)
            intentHome.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            )
            startActivity(intentHome)
        }
    }

    private fun onBack() {
        onBackPressed()
    }

    @OnClick(R.id.loginSubmit)
    fun loginSubmit() {
        // getLoginRequest returns null when validation fails, and that value is passed into the
        // Login intent as is.
        invokeIntent(
            ASQLoginIntent.Login(
                getLoginRequest()
            )
        )
    }

    @OnClick(R.id.forgotPassword)
    fun forgotPasswordClick() {
        goToForgotPassword()
    }

    @OnClick(R.id.signUp)
    fun signUpClick() {
        goToSignUp()
    }

    @OnClick(R.id.continueAsGuest)
    fun continueAsGuestClick() {
        ASQAnalyticsUtils.continueAsGuest(activityContext)
        goToHome()
    }

    @OnClick(R.id.backIv)
    fun backClick() {
        onBack()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }
}
