/*
 * Shared base for the app's activities: onCreate locks portrait on older Android versions, loads
 * the saved store and language, inflates the subclass layout, binds views, then calls initViews.
 * The base context is wrapped with the stored language before creation. One progress dialog is
 * shared between requestDidStart and requestDidFinish, and small builder helpers create the app's
 * dialogs against activityContext.
 */
package com.telrovia.store.ui.mvibase

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

import butterknife.ButterKnife
import butterknife.Unbinder

import com.adjust.sdk.Adjust
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.dialogs.ASQAddToCartBlurDialog
import com.telrovia.store.dialogs.ASQOkCancelDialog
import com.telrovia.store.dialogs.ASQPasswordErrorDialog
import com.telrovia.store.dialogs.ASQPlaceOrderSuccessDialog
import com.telrovia.store.dialogs.ASQProgressDialog
import com.telrovia.store.dialogs.ASQRegisterSuccessDialog
import com.telrovia.store.network.response.store.ASQStoreData
import com.telrovia.store.network.response.store.ASQStoreView
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils

abstract class ASQBaseActivity: AppCompatActivity() {

    /**
     * Null until requestDidStart creates one, and reset to null only after a successful dismiss.
     */
    private var progressDialogue: Dialog? = null
    lateinit var unBinder: Unbinder
    /**
     * JvmName renames each property getter so that the explicit getX functions below can exist
     * without a clashing JVM signature.
     */
    @get:JvmName("activityContextValue") lateinit var activityContext: AppCompatActivity
    @get:JvmName("selectedStoreValue") var selectedStore : ASQStoreData? = null
    @get:JvmName("selectedStoreViewValue") var selectedStoreView : ASQStoreView? = null

    fun getActivityContext() = activityContext

    fun getSelectedStore() = selectedStore

    fun getSelectedStoreView() = selectedStoreView


    override fun onCreate(savedInstanceState: Bundle?) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        super.onCreate(savedInstanceState)
        activityContext = this
        // Store and language are read before initViews so that subclass setup can rely on them.
        this.selectedStore = ASQPreference.getSelectedStore(activityContext)
        this.selectedStoreView = ASQPreference.getSelectedLanguage(activityContext)
        setContentView(getLayoutId())
        // Binding must follow setContentView, since ButterKnife looks up views in the inflated
        // layout.
        unBinder = ButterKnife.bind(this)
        initViews(savedInstanceState)
    }

    abstract fun getLayoutId():Int

    abstract fun initViews(savedInstanceState: Bundle?)


    override fun attachBaseContext(newBase: Context?) {
        // Wraps the incoming context with the saved language code; newBase!! throws if the
        // framework passes null.
        super.attachBaseContext(ASQUtils.setAppLanguage(newBase!!, ASQPreference.getLanguageCode(newBase)))
    }

    override fun applyOverrideConfiguration(overrideConfiguration: Configuration?) {
        // The override is overwritten with the base context's configuration, keeping only its own
        // uiMode, so the language set in attachBaseContext is not replaced while night mode still
        // follows the request.
        if (overrideConfiguration != null) {
            val uiMode = overrideConfiguration.uiMode
            overrideConfiguration.setTo(baseContext.resources.configuration)
            overrideConfiguration.uiMode = uiMode
        }
        super.applyOverrideConfiguration(overrideConfiguration)
    }

    fun requestDidStart() {
        // When a dialog already exists nothing new is created, so repeated calls share one dialog;
        // an exception while showing is only logged.
        if(progressDialogue != null){
            progressDialogue!!.isShowing
        } else {
            try {
                progressDialogue = ASQProgressDialog(this)
                progressDialogue!!.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    override fun onDestroy() {
        unBinder.unbind()
        super.onDestroy()
    }

    fun requestDidFinish() {
        // Only a showing dialog is dismissed and cleared; the reference is kept if dismiss throws.
        if(progressDialogue != null){
            if (progressDialogue!!.isShowing){
                try {
                    progressDialogue!!.dismiss()
                    progressDialogue = null
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    fun getCategoryId(): Int {
        // Falls back to a constant when no store is selected; for example, a null selectedStore
        // gives SHOP_BY_PRODUCTS_ID.
        return this.selectedStore?.categroy_id ?: ASQConstants.SHOP_BY_PRODUCTS_ID
    }

    fun getProductLineId(): Int {
        return this.selectedStore?.product_line_id ?: ASQConstants.SHOP_BY_PRODUCT_LINE_ID
    }

    fun showToast(message: String?, type: Int = ASQConstants.MESSAGE_TYPE_ERROR) {
        // A null message shows nothing; type defaults to the error style.
        message?.let {
            ASQUtils.showToast(activityContext, it, type)
        }
    }

    /**
     * Each dialog helper applies func to a new builder bound to activityContext, then returns
     * whatever create() produces.
     */
    fun showRegisterSuccessDialog(func: ASQRegisterSuccessDialog.() -> Unit) : AlertDialog{
        val dialog = ASQRegisterSuccessDialog(activityContext)
        dialog.func()
        return dialog.create()
    }

    fun showRegisterSuccessBlurDialog(func: ASQAddToCartBlurDialog.() -> Unit) : DialogFragment{
        val dialog = ASQAddToCartBlurDialog(activityContext)
        dialog.func()
        return dialog.create()
    }

    fun showPasswordErrorDialog(func: ASQPasswordErrorDialog.() -> Unit) : AlertDialog{
        val dialog = ASQPasswordErrorDialog(activityContext)
        dialog.func()
        return dialog.create()
    }

    fun showOkCancelDialog(func: ASQOkCancelDialog.() -> Unit) : AlertDialog{
        val dialog = ASQOkCancelDialog(activityContext)
        dialog.func()
        return dialog.create()
    }

    fun showPlaceOrderSuccessDialog(func: ASQPlaceOrderSuccessDialog.() -> Unit) : AlertDialog{
        val dialog = ASQPlaceOrderSuccessDialog(activityContext)
        dialog.func()
        return dialog.create()
    }

    fun setEnterAnimation(activity: Activity){

    }

    override fun onResume() {
        // Resume and pause are forwarded to the Adjust SDK for its session tracking.
        super.onResume()
        Adjust.onResume()
    }

    override fun onPause() {
        super.onPause()
        Adjust.onPause()
    }
}
