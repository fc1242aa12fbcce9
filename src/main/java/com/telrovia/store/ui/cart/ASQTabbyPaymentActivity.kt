/*
 * Hosts a web checkout inside a WebView and reports its outcome to the caller. initViews reads the
 * session and product type from the intent before getDataIntent builds the checkout URL and script
 * from them. After each page load, the script is injected; it talks back through the "injection"
 * bridge (JsObject), whose onChange and close calls lead to goBack. goBack finishes with RESULT_OK
 * and the parsed response only when the status is "authorized". ChromeClient serves page file
 * pickers with a camera-or-gallery chooser answered in onActivityResult, and grants page
 * permission requests only to the checkout URL's scheme and host.
 */
package com.telrovia.store.ui.cart

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Parcelable
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.core.content.ContextCompat

import com.telrovia.store.R
import com.telrovia.store.network.response.cart.ASQTabbyResponse
import com.telrovia.store.ui.mvibase.ASQBaseActivity
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.views.ASQRalewayBoldTextView
import com.squareup.moshi.Moshi

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

class ASQTabbyPaymentActivity : ASQBaseActivity() {
    /**
     * Script text built in getDataIntent and run through a javascript: URL in every
     * onPageFinished.
     */
    private var js: String? = null
    private var webUrl: String? = null
    private var session: String? = null
    private var paymentType: String? = null
    private var isLinkClickable = false

    /**
     * Latest checkout state parsed by JsObject.onChange; goBack reads it to decide whether to
     * return a result.
     */
    private var response: ASQTabbyResponse? = null


    //WebView attributes
    private var mCapturedImageURI: Uri? = null

    // Callback for files picked through onShowFileChooser
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Path of the last photo file, prefixed with "file:"; onActivityResult returns it when the
     * chooser result carries no data.
     */
    private var mCameraPhotoPath: String? = null
    /**
     * Request code for onShowFileChooser; onActivityResult handles it only while mFilePathCallback
     * is set.
     */
    private val INPUT_FILE_REQUEST_CODE = 1
    private val FILECHOOSER_RESULTCODE = 1
    /**
     * Callback stored by the legacy openFileChooser; onDestroy sends it null.
     */
    private var mUploadMessage: ValueCallback<Uri>? = null

    private val TAG = "Tabbata"
    override fun initViews(savedInstanceState: Bundle?) {
        // These must be read before getDataIntent, because webUrl and js interpolate them; a
        // missing extra becomes the text "null" in the URL.
        session = intent.getStringExtra("TABBY_SESSION")
        paymentType = intent.getStringExtra("TABBY_PAYMENT_TYPE")

        getDataIntent()
        initView()
    }

    private fun getDataIntent() {
        isLinkClickable = intent.getBooleanExtra("IS_LINK_CLICKABLE", false)
        // Example: session "abc" and type "installments" give
        // ...&sessionId=abc&product=installments.
        webUrl = "https://checkout.tabby.ai?apiKey=YOUR_TABBY_PUBLIC_KEY&sessionId=${session}&product=${paymentType}"
        // The script splits the page's query string into params, creates the widget in node
        // 'tabby-checkout', and forwards every change to injection.onChange as JSON. On the first
        // 'created' status it launches the product once, since launchTabby is then cleared. On
        // close it removes the node and calls injection.close. When present, window.SDK.config is
        // merged over the config and overrides it.
        js = """
      (() => {
         var launchTabby = true;
        var search = location.search || '';
        var params = {};

        if (search[0] === '?') {
          search = search.slice(1);
        }

        paramsArray = search.split('&');

        paramsArray.map(function(item) {
          var pair = item.split('=');

          params[pair[0]] = pair[1];
        });

        var config = {
          nodeId: 'tabby-checkout',
          direction: 'ltr',
          lightboxLayout: false,
          sessionId: params.sessionId,
          apiKey: params.apiKey,
          onChange: data => {
            injection.onChange(JSON.stringify(data));
            if (data.status === 'created' && launchTabby) {
                Tabby.launch({product: '${paymentType}'});
                launchTabby = false;
            }
          },
          onClose: () => {
            document.body.removeChild(
              document.querySelector('#tabby-checkout')
            );
            injection.close();
          },
        };

        Tabby.init(Object.assign(config, window.SDK && window.SDK.config));
        Tabby.create();
      })();
        """
    }

    private fun initView() {
        ASQUtils.setValueToView(
            findViewById<ASQRalewayBoldTextView>(R.id.header),
            getString(R.string.secure_checkout)
        )
        findViewById<ImageView>(R.id.back).setOnClickListener {
            finish()
        }

        loadWeb()
    }

    private fun loadWeb() {
        // A null webUrl loads an empty string.
        findViewById<WebView>(R.id.webView).loadUrl(webUrl.orEmpty())
        findViewById<WebView>(R.id.webView).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.webView).settings.domStorageEnabled = true
        // Passing true also clears cached files on disk, so checkout resources are fetched again.
        findViewById<WebView>(R.id.webView).clearCache(true)
        findViewById<WebView>(R.id.webView).setBackgroundColor(
            ContextCompat.getColor(
                this,
                R.color.white
            )
        )
        findViewById<WebView>(R.id.webView).webViewClient = ASQWebViewClient()
        findViewById<WebView>(R.id.webView).webChromeClient = ChromeClient()
        // The name "injection" must match the object the injected script calls.
        findViewById<WebView>(R.id.webView).addJavascriptInterface(JsObject(), "injection")
    }

    inner class ChromeClient : WebChromeClient() {
        // Legacy file chooser: offers the camera or the gallery
        @JvmOverloads
        fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String? = "") {
            mUploadMessage = uploadMsg
            // Builds a timestamped JPEG path under the public Pictures directory, creating the
            // folder if needed, as the camera's output target.
            val imageStorageDir =
                File(
                    Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES
                    ), "AndroidExampleFolder"
                )

            if (!imageStorageDir.exists()) {
                imageStorageDir.mkdirs()
            }

            val file = File(
                imageStorageDir.toString() + File.separator + "IMG_"
                        + System.currentTimeMillis().toString() + ".jpg"
            )

            mCapturedImageURI = Uri.fromFile(file)

            val captureIntent = Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE)
            captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI)
            val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)

            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
            contentSelectionIntent.type = "image/*"

            val chooserIntent = Intent.createChooser(contentSelectionIntent, "Image Chooser")
            // EXTRA_INITIAL_INTENTS places the camera option beside the gallery picker.
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(captureIntent))

            startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE)
        }

        override fun openFileChooser(uploadMsg: ValueCallback<Uri>?, acceptType: String?, capture: String?) {
            openFileChooser(uploadMsg, acceptType)
        }

        override fun onShowFileChooser(
            webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
            fileChooserParams: FileChooserParams
        ): Boolean {
            // A pending callback is answered with null first, so the page's earlier request ends
            // before this one replaces it.
            if (mFilePathCallback != null) {
                mFilePathCallback!!.onReceiveValue(null)
            }
            mFilePathCallback = filePathCallback

            var takePictureIntent: Intent? = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The camera is offered only if some app handles the capture intent; if
            // createImageFile throws, the intent is dropped and only the gallery remains.
            if (takePictureIntent!!.resolveActivity(this@ASQTabbyPaymentActivity.packageManager) != null) {
                // Create the File where the photo should go
                var photoFile: File? = null
                try {
                    photoFile = createImageFile()
                    takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath)
                } catch (ex: IOException) {
                    // Error occurred while creating the File

                }

                // Continue only if the File was successfully created
                if (photoFile != null) {
                    // The "file:" prefix lets Uri.parse in onActivityResult produce a file URI.
                    mCameraPhotoPath = "file:" + photoFile.absolutePath
                    takePictureIntent.putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(photoFile)
                    )
                } else {
                    takePictureIntent = null
                }
            }


            val contentSelectionIntent = Intent(Intent.ACTION_GET_CONTENT)
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE)
            contentSelectionIntent.type = "image/*"

            var intentArray: Array<Intent>
            if (takePictureIntent != null) {
                intentArray = arrayOf(takePictureIntent)
            } else {
                // With no camera intent, the chooser shows only the gallery picker.
                intentArray = arrayOf()
            }

            val chooserIntent = Intent(Intent.ACTION_CHOOSER)
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent)
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser")
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray as Array<out Parcelable>?)

            startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE)

            // Returning true tells WebView the app will answer filePathCallback.
            return true
        }

        override fun onPermissionRequest(request: PermissionRequest?) {
            // Below API M, or with a null request, neither grant nor deny is called.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && request != null) {
                if (isCheckoutOrigin(request.origin)) {
                    request.grant(request.resources)
                } else {
                    request.deny()
                }
            }
        }
    }


    private inner class JsObject {
        @JavascriptInterface
        fun onChange(data: String) {
            try {
                // Each call builds a fresh Moshi adapter; parse errors are caught and printed, so
                // the bridge call returns normally.
                response = Moshi.Builder().build().adapter(ASQTabbyResponse::class.java).fromJson(data)
                if (response?.status == "authorized") {
                    // "authorized" schedules goBack after 2000 ms; a later close call from the
                    // script also calls goBack.
                    Handler().postDelayed({ goBack() }, 2000)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        @JavascriptInterface
        fun close() {
            // Called by the script's onClose after it removes the checkout node.
            goBack()
        }
    }

    private inner class ASQWebViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            findViewById<ProgressBar>(R.id.web_progress).visibility = View.VISIBLE
        }

        override fun onPageFinished(view: WebView?, url: String?) {
            findViewById<ProgressBar>(R.id.web_progress).visibility = View.GONE
            // Re-injects the script after every finished load, including navigations inside the
            // WebView.
            findViewById<WebView>(R.id.webView).loadUrl("javascript: $js")
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back first walks the WebView history and leaves the activity only when no history
        // remains.
        if (keyCode == KeyEvent.KEYCODE_BACK && findViewById<WebView>(R.id.webView).canGoBack()) {
            findViewById<WebView>(R.id.webView).goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)

    }

    override fun getLayoutId() = R.layout.activity_web_view

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every path in this branch answers the callback exactly once and then clears it, so the
        // page's file input is never left waiting.
        if (requestCode == INPUT_FILE_REQUEST_CODE && mFilePathCallback != null) {
            // Check that the response is a good one
            if (resultCode == Activity.RESULT_OK) {
                // A camera writing to EXTRA_OUTPUT may return no data, so the saved photo path is
                // used instead.
                if (data == null) {
                    // If there is not data, then we may have taken a photo
                    if (mCameraPhotoPath != null) {
                        val results = arrayOf(Uri.parse(mCameraPhotoPath))
                        mFilePathCallback!!.onReceiveValue(results)
                        mFilePathCallback = null
                        return
                    }
                } else {
                    val dataString = data.dataString
                    if (dataString != null) {
                        val results = arrayOf(Uri.parse(dataString))
                        mFilePathCallback!!.onReceiveValue(results)
                        mFilePathCallback = null
                        return
                    }
                }
            }

            // Covers cancellation and empty results; null tells the page that no file was chosen.
            mFilePathCallback!!.onReceiveValue(null)
            mFilePathCallback = null
            return
        }

        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun isCheckoutOrigin(origin: Uri?): Boolean {
        val checkoutUri = Uri.parse(webUrl.orEmpty())
        // With no host, every request is denied.
        val checkoutHost = checkoutUri.host ?: return false
        return origin != null &&
                origin.scheme.equals(checkoutUri.scheme, ignoreCase = true) &&
                checkoutHost.equals(origin.host, ignoreCase = true)
    }

    private fun goBack() {
        // Only "authorized" sets RESULT_OK with the response under "TABBY_DATA"; any other status,
        // or no response, finishes with the default result.
        response?.let {
            if (it.status == "authorized") {
                val resultIntent = Intent()
                resultIntent.putExtra("TABBY_DATA", it)
                setResult(Activity.RESULT_OK, resultIntent)
            }
        }
        finish()
    }

     @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"
        val storageDir =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // createTempFile adds random digits between prefix and suffix, giving
        // JPEG_<timestamp>_<digits>.jpg, and throws IOException if the file cannot be created.
        return File.createTempFile(
            imageFileName,  /* prefix */
            ".jpg",         /* suffix */
            storageDir      /* directory */
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Answers a pending legacy callback with null so the page is not left waiting.
        if (mUploadMessage != null) {
            mUploadMessage!!.onReceiveValue(null)
        }
    }

}
