/*
 * Splash screen that saves a product SKU taken from an incoming view link. After one second it
 * routes to onboarding, store selection or home, based on the stored user token, first-launch flag
 * and cart id. handleIntent runs from onCreate and onNewIntent. goNext starts exactly one
 * activity, applies the enter animation and finishes the splash. onDestroy clears any pending
 * routing.
 */
package com.telrovia.store.ui.splash

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import com.telrovia.store.R
import com.telrovia.store.ui.home.ASQHomeActivity
import com.telrovia.store.ui.mvibase.ASQBaseActivity
import com.telrovia.store.ui.onboadring.ASQOnBoardingActivity
import com.telrovia.store.ui.store.ASQSelectStoreActivity
import com.telrovia.store.utils.ASQPreference
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.PendingDynamicLinkData

class ASQSplashActivity : ASQBaseActivity() {

    private val handler = Handler()

    override fun initViews(savedInstanceState: Bundle?) {
        // Routing waits 1000 ms on a Handler bound to the current thread's looper; leaving the
        // splash before then cancels it.
        handler.postDelayed({
            goNext()
        }, 1000)
    }

    override fun onDestroy() {
        // Passing null removes every pending callback and message on this handler, including the
        // delayed goNext.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs synchronously, so a SKU from the launching link is saved before the delayed
        // routing runs.
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent) {
        val action = intent.action
        val data = intent.data
        // Only VIEW intents that carry a data URI are inspected, and other launches leave the
        // saved link as it is.
        if (Intent.ACTION_VIEW == action && data != null) {
            //Last path segment of the link
            val path: String? = data.lastPathSegment
            //getting the product sku
            if (!path.isNullOrEmpty() && path.contains(".html")) {
                // Keeps the text before the first ".html". For example, "shirt-42.html" gives
                // "shirt-42" and "a.html.html" gives "a".
                val productSku = path.substring(0, path.indexOf(".html"))
                ASQPreference.saveAppLinkUrl(activityContext, productSku)
            }
        }
    }

    private fun goNext() {
        // Any non-null token goes straight to home and skips the first-launch and cart checks.
        val userToken: String? = ASQPreference.getUserToken(activityContext)
        if (userToken == null) {
            val isFirstLaunch: Boolean = ASQPreference.isFirstLaunch(activityContext)
            if (isFirstLaunch) {
                startActivity(Intent(activityContext, ASQOnBoardingActivity::class.java))
                // Clearing the flag after onboarding starts sends later token-less launches to the
                // cart check instead.
                ASQPreference.setFirstLaunch(activityContext, false)
            } else {
                //Check If Store and CartId added
                val cartId: String? = ASQPreference.getCartId(activityContext)
                // A null, empty or whitespace-only cart id leads to store selection.
                if (cartId.isNullOrBlank()) {
                    startActivity(Intent(activityContext, ASQSelectStoreActivity::class.java))
                } else {
                    startActivity(Intent(activityContext, ASQHomeActivity::class.java))
                }
            }
        } else {
            startActivity(Intent(activityContext, ASQHomeActivity::class.java))
        }

        setEnterAnimation(this@ASQSplashActivity)
        finish()
    }

    @Suppress("unused")
    private fun initFirebaseDynamicLinks() {
        ASQPreference.saveAppLinkUrl(activityContext, null)
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent).addOnSuccessListener(this) { pendingDynamicLinkData: PendingDynamicLinkData? ->
            if (pendingDynamicLinkData != null) {
                val deepLink: Uri? = pendingDynamicLinkData.link
                if (deepLink != null) {
                    val deepLinkSet: Set<String?>? = deepLink.queryParameterNames
                    if (deepLinkSet != null) {
                        if (deepLinkSet.contains("sku")) {
                            val productSku: String? = deepLink.getQueryParameter("sku")
                            ASQPreference.saveAppLinkUrl(activityContext, productSku)
                        }
                    }
                }
            }
        }.addOnFailureListener(this) { }
    }
}
