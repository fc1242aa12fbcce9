/*
 * Shows a single web page in a full-screen WebView with a header title and a back button. The URL,
 * the title and a link flag arrive as intent extras. They are read once in initViews, before the
 * views are set up and the page is loaded. The inner client shows the progress bar when a page
 * starts loading, hides it when loading finishes, and checks the link flag on each navigation.
 */
package com.telrovia.store.ui.common

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.core.content.ContextCompat
import com.telrovia.store.R
import com.telrovia.store.ui.mvibase.ASQBaseActivity
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.views.ASQRalewayBoldTextView

class ASQWebViewActivity : ASQBaseActivity() {

    private var webUrl: String? = null
    private var title: String? = null
    private var isLinkClickable: Boolean = false

    /**
     * Extras must be read before initView, because the header text and the loaded URL come from
     * these fields.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        getDataIntent()
        initView()
    }

    private fun getDataIntent() {
        webUrl = intent.getStringExtra("WEB_URL")
        title = intent.getStringExtra("WEB_URL_TITLE")
        isLinkClickable = intent.getBooleanExtra("IS_LINK_CLICKABLE", false)
    }

    private fun initView() {
        ASQUtils.setValueToView(findViewById<ASQRalewayBoldTextView>(R.id.header), title)
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        loadWeb()
    }

    private fun loadWeb() {
        // A missing WEB_URL extra becomes an empty string rather than a null URL.
        findViewById<WebView>(R.id.webView).loadUrl(webUrl ?: "")
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true
        // Passing true also removes cached files on disk, not only those held in memory.
        findViewById<WebView>(R.id.webView).clearCache(true)
        findViewById<WebView>(R.id.webView).setBackgroundColor(ContextCompat.getColor(this, R.color.white))
        findViewById<WebView>(R.id.webView).webViewClient = ASQWebViewClient()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_view
    }

    private inner class ASQWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            findViewById<ProgressBar>(R.id.web_progress).visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            findViewById<ProgressBar>(R.id.web_progress).visibility = View.GONE
        }

        /**
         * Returning false lets the WebView load the requested link itself; the base class result
         * is used only when IS_LINK_CLICKABLE was set.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            return if (isLinkClickable) {
                super.shouldOverrideUrlLoading(view, request)
            } else {
                false
            }
        }
    }
}
