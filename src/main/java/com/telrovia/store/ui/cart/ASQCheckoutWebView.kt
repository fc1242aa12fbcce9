/*
 * Runs the store's web checkout inside a WebView and turns reaching the order success page into an
 * in-app completion. Once the view model is ready, it sends an AjaxLogin intent. A successful
 * AjaxLogin state passes the returned session id to setupWebView, which clears the WebView's
 * cookies and stored data, installs that session cookie and loads the checkout URL. The
 * WebViewClient tests navigations with checkUrlSuccess, and a match runs placeOrder. That method
 * clears the saved cart id, marks the order completed, shows a blocking success dialog and logs
 * the analytics event. Dismissing the dialog finishes the activity with RESULT_OK.
 */
package com.telrovia.store.ui.cart

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient

import com.telrovia.store.R
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.dialogs.ASQPlaceOrderSuccessDialog
import com.telrovia.store.model.ASQCartItem
import com.telrovia.store.network.response.checkout.ASQCheckoutResponse
import com.telrovia.store.ui.cart.mvi.ASQCartController
import com.telrovia.store.ui.cart.mvi.ASQCartIntent
import com.telrovia.store.ui.cart.mvi.ASQCartState
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.utils.ASQAnalyticsUtils
import com.telrovia.store.utils.ASQPreference

class ASQCheckoutWebView:
    ASQBaseViewModelFragment<ASQCartIntent, ASQCartState, ASQCartController>(ASQCartController::class.java) {
    /**
     * Filled only from the CART_DATA argument, which must hold an ArrayList of cart items;
     * placeOrder reads each item's sku from it.
     */
    private var cartList: ArrayList<ASQCartItem>? = null
    override fun initViews(view: View, savedInstanceState: Bundle?) {
        arguments?.apply {
            getSerializable("CART_DATA")?.let { cart ->
                cartList = cart as ArrayList<ASQCartItem>
            }
        }

    }

    private fun setupWebView(phpSessionId: String?) {
        var url = "https://shop.example/##/checkout/"
        url = url.replace("##", ASQPreference.getStoreCode(activityContext).toString())

        val cookieManager = CookieManager.getInstance()
        // Wiping every cookie first means the PHPSESSID set below is the only session the checkout
        // page sees.
        cookieManager.removeAllCookies(null)
        cookieManager.flush()

        requireView().findViewById<WebView>(R.id.checkoutWebView).clearCache(true)
        requireView().findViewById<WebView>(R.id.checkoutWebView)?.webChromeClient = WebChromeClient()
        requireView().findViewById<WebView>(R.id.checkoutWebView)?.clearFormData()
        requireView().findViewById<WebView>(R.id.checkoutWebView)?.clearHistory()

        // Third-party cookies are allowed for this WebView only.
        cookieManager.setAcceptThirdPartyCookies(requireView().findViewById(R.id.checkoutWebView), true)
        // The cookie is set for the store origin the checkout page is loaded from.
        cookieManager.setCookie(
            "https://shop.example",
            "PHPSESSID=${phpSessionId}"
        )

        // Replaces the whole default user agent with this fixed string.
        requireView().findViewById<WebView>(R.id.checkoutWebView)?.settings?.userAgentString = "asq_mobile_app"
        requireView().findViewById<WebView>(R.id.checkoutWebView)?.settings?.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.checkoutWebView)?.settings?.domStorageEnabled = true


        requireView().findViewById<WebView>(R.id.checkoutWebView)?.webViewClient = object : WebViewClient() {
            // Also checks loads that start without going through shouldOverrideUrlLoading, such as
            // those started by loadUrl.
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                if (checkUrlSuccess(url ?: "")) {
                    placeOrder()
                }
            }

            // Always returning true means the WebView never navigates by itself. Each other URL is
            // reloaded through loadUrl, and a success URL is swapped for about:blank, so the
            // success page is never shown.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                if (checkUrlSuccess(url)) {
                    placeOrder()
                    view?.loadUrl("about:blank")
                } else {
                    view?.loadUrl(url)
                }
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // Each finished page, including about:blank, ends the loading indicator that the
                // Loading state started.
                requestDidFinish()
            }
        }
        requireView().findViewById<WebView>(R.id.checkoutWebView)?.loadUrl(url)
    }

    private fun placeOrder() {
        ASQPreference.saveCartId(activityContext, null)
        ASQPreference.orderCompleted(activityContext, true)
        showPlaceOrderDialog()
        val productCartList = ArrayList<String>()
        cartList?.run {
            this.forEach {
                productCartList.add(it.sku ?: "")
            }
        }
        // Track order placed
        ASQAnalyticsUtils.funnelOrderPlaced(context = activityContext)
    }

    /**
     * The dialog cannot be closed by touching outside it or by going back. Any dismissal,
     * including the cancel button, sets RESULT_OK and finishes the activity.
     */
    private fun showPlaceOrderDialog() {
        ASQPlaceOrderSuccessDialog(activityContext).apply {
            cancelClickListener {
                this.dismissDialog()
            }
            viewOrderClickListener {
                this.dismissDialog()
                viewOrders()
            }
            create().apply {
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                setOnDismissListener {
                    activityContext.setResult(Activity.RESULT_OK)
                    activityContext.finish()
                }
                show()
            }
        }
    }

    /**
     * Hands the caller a SHOW_MY_ORDER flag. The global IS_ORDER_PLACED flag is still set, because
     * finish() does not stop the rest of this method.
     */
    internal fun viewOrders() {
        val returnIntent = Intent()
        returnIntent.putExtra("SHOW_MY_ORDER", true)
        activityContext.setResult(Activity.RESULT_OK, returnIntent)
        activityContext.finish()
        ASQConstants.IS_ORDER_PLACED = true
    }

    private fun checkUrlSuccess(url: String): Boolean {
        val uri = Uri.parse(url)
        // URLs with no host, such as about:blank, never count as success.
        val host = uri.host?.lowercase() ?: return false
        // The suffix includes the dot, so m.shop.example matches but notshop.example does not.
        val isStoreHost = host == "shop.example" || host.endsWith(".shop.example")
        return uri.scheme.equals("https", ignoreCase = true) &&
            isStoreHost &&
            (uri.path ?: "").contains("checkout/onepage/success")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_checkout_webview
    }

    override fun processState(state: ASQCartState) {
        when(state) {
            is ASQCartState.Loading -> {
                requestDidStart()
            }
            is ASQCartState.Failure -> {
                requestDidFinish()
            }
            is ASQCartState.AjaxLogin -> {
                // The AjaxLogin state leaves loading running; it ends when a page finishes or the
                // login fails.
                ajaxLogin(state.response)
            }
            else -> {
                requestDidFinish()
            }
        }
    }

    private fun ajaxLogin(response: ASQCheckoutResponse) {
        // Only an errors value equal to false loads the checkout; any other value just ends
        // loading.
        if (response.errors == false) {
            setupWebView(response.PHPSESSID)
        } else {
            requestDidFinish()
        }
    }

    override fun onViewModelReady() {
        invokeIntent(ASQCartIntent.AjaxLogin)
    }
}
