/*
 * Base fragment that inflates a layout chosen by the subclass, binds its views with ButterKnife
 * and then hands control to initViews, while caching the host activity and the stored store
 * selection on attach. Lifecycle order matters: onAttach fills activityContext and the store
 * fields, onCreateView inflates getLayoutId, onViewCreated binds and calls initViews, and
 * onDestroyView releases the binding. Every helper reads activityContext, so none may run before
 * onAttach; they cover one shared progress dialog, the app's dialog builders, permission checks,
 * navigation, and defaults drawn from the selected store.
 */
package com.telrovia.store.ui.mvibase

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import butterknife.ButterKnife
import butterknife.Unbinder
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.dialogs.ASQAddToCartDialog
import com.telrovia.store.dialogs.ASQEditAddressDialog
import com.telrovia.store.dialogs.ASQOkCancelDialog
import com.telrovia.store.dialogs.ASQPasswordErrorDialog
import com.telrovia.store.dialogs.ASQPlaceOrderSuccessDialog
import com.telrovia.store.dialogs.ASQProgressDialog
import com.telrovia.store.dialogs.ASQRateAppDialog
import com.telrovia.store.dialogs.ASQServiceUnavailableDialog
import com.telrovia.store.dialogs.ASQSignInDialog
import com.telrovia.store.model.ASQUserAddress
import com.telrovia.store.network.response.store.ASQStoreData
import com.telrovia.store.network.response.store.ASQStoreView
import com.telrovia.store.ui.login.ASQLoginActivity
import com.telrovia.store.ui.store.ASQSelectStoreActivity
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.utils.ASQUtils
import com.fondesa.kpermissions.extension.permissionsBuilder
import com.fondesa.kpermissions.request.PermissionRequest

abstract class ASQBaseFragment : Fragment() {
    lateinit var unBinder: Unbinder
    /**
     * The JvmName renames keep these property getters from clashing on the JVM with the explicit
     * getSelectedStore and getSelectedStoreView functions below.
     */
    @get:JvmName("selectedStoreValue") var selectedStore: ASQStoreData? = null
    @get:JvmName("selectedStoreViewValue") var selectedStoreView: ASQStoreView? = null
    /**
     * Holds at most one progress dialog; null means requestDidStart may create a new one.
     */
    private var progressDialogue: Dialog? = null
    /**
     * Set in onAttach by casting the context, so the host must be an AppCompatActivity or
     * attaching throws ClassCastException.
     */
    @get:JvmName("activityContextValue") lateinit var activityContext: AppCompatActivity
    /**
     * Built on first access and asks for the same camera and storage pair that
     * checkCameraPermissionGranted tests.
     */
    protected val cameraRequest: PermissionRequest by lazy {
        permissionsBuilder(
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).build()
    }

    abstract fun getLayoutId(): Int

    fun getActivityContext() = activityContext

    fun getSelectedStore() = selectedStore

    fun getSelectedStoreView() = selectedStoreView

    abstract fun initViews(view: View, savedInstanceState: Bundle?)
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activityContext = context as AppCompatActivity
        selectedStore = ASQPreference.getSelectedStore(activityContext)
        // The view value is read through getSelectedLanguage; both store fields are reloaded on
        // every attach.
        selectedStoreView = ASQPreference.getSelectedLanguage(activityContext)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding must come before initViews so bound views are usable there; the Unbinder is kept
        // for onDestroyView.
        unBinder = ButterKnife.bind(this, view)
        initViews(view, savedInstanceState)
    }

    override fun onDestroyView() {
        // Unbinding before super drops the bound view references as the view is torn down; the
        // lateinit throws if onViewCreated never ran.
        unBinder.unbind()
        super.onDestroyView()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false)
    }

    fun requestDidStart() {
        // When a dialog reference exists, let returns its non-null isShowing value, so the elvis
        // branch is skipped and no second dialog is made; only a null reference reaches the try
        // that creates and shows one.
        progressDialogue?.let {
            it.isShowing
        } ?: try {
            progressDialogue = ASQProgressDialog(activityContext)
            progressDialogue?.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun requestDidFinish() {
        progressDialogue?.let {
            // Only a showing dialog is dismissed, and clearing the reference afterwards lets the
            // next requestDidStart build a new one.
            if (it.isShowing) {

                try {
                    progressDialogue?.dismiss()
                    progressDialogue = null
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }


    }

    fun showToast(message: String?, type: Int = ASQConstants.MESSAGE_TYPE_ERROR) {
        // A null message shows nothing; without a type argument the toast uses the error style.
        message?.let {
            ASQUtils.showToast(activityContext, message, type)
        }
    }

    fun logOut() {
        ASQUtils.clearUserData(activityContext)
        val intent = Intent(activityContext, ASQSelectStoreActivity::class.java)
        // CLEAR_TASK together with NEW_TASK removes every activity in the current task, so after
        // logout the store selection screen starts a fresh task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    fun gotoLogin() {
        val intent = Intent(activityContext, ASQLoginActivity::class.java)
        intent.putExtra("IS_FROM_GUEST", true)
        // The result returns to this fragment's onActivityResult under SIGN_IN_REQUEST; the
        // IS_FROM_GUEST extra is always true from here.
        startActivityForResult(intent, ASQConstants.SIGN_IN_REQUEST)
    }

    /**
     * Every dialog helper follows one pattern: build with activityContext, run the caller's
     * receiver lambda to configure it, then return the result of create, so all settings must be
     * made inside the lambda.
     */
    fun showServiceUnableDialog(func: ASQServiceUnavailableDialog.() -> Unit): AlertDialog {
        val dialog = ASQServiceUnavailableDialog(activityContext)
        dialog.func()
        return dialog.create()
    }

    fun showOkCancelDialog(func: ASQOkCancelDialog.() -> Unit): AlertDialog {
        val dialog = ASQOkCancelDialog(activityContext)
        dialog.func()
        return dialog.create()
    }

    fun showRateUsDialog(func: ASQRateAppDialog.() -> Unit): AlertDialog {
        val dialog = ASQRateAppDialog(activityContext)
        dialog.func()
        return dialog.create()
    }

    fun checkLocationPermissionGranted(): Boolean {
        // Below API 23 permissions are granted at install time, so the check returns true; from 23
        // on, both fine and coarse location must be granted, and one missing gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val FineLocationPermissionResult =
                ContextCompat.checkSelfPermission(
                    activityContext,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
                )
            val CoarseLocationPermissionResult =
                ContextCompat.checkSelfPermission(
                    activityContext,
                    android.Manifest.permission.ACCESS_COARSE_LOCATION
                )

            if ((FineLocationPermissionResult != PackageManager.PERMISSION_GRANTED) || (CoarseLocationPermissionResult != PackageManager.PERMISSION_GRANTED)
            ) {
                return false
            } else {
                return true
            }
        } else {
            return true
        }
    }


    protected fun checkCameraPermissionGranted(): Boolean {
        // Camera and external storage write must both be granted for true; before API 23 the
        // result is true without checking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val CameraPermissionResult =
                ContextCompat.checkSelfPermission(
                    activityContext,
                    android.Manifest.permission.CAMERA
                )
            val StoragePermissionResult =
                ContextCompat.checkSelfPermission(
                    activityContext,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                )

            return !((CameraPermissionResult != PackageManager.PERMISSION_GRANTED) || (StoragePermissionResult != PackageManager.PERMISSION_GRANTED)
                    )
        } else {
            return true
        }
    }

    fun showAddressEditDialog(func: ASQEditAddressDialog.() -> Unit): AlertDialog {
        val dialog = ASQEditAddressDialog(activityContext)
        dialog.func()
        return dialog.create()
    }

    fun showPasswordErrorDialog(func: ASQPasswordErrorDialog.() -> Unit): AlertDialog {
        val dialog = ASQPasswordErrorDialog(activityContext)
        dialog.func()
        return dialog.create()
    }

    fun showPlaceOrderSuccessDialog(func: ASQPlaceOrderSuccessDialog.() -> Unit): AlertDialog {
        val dialog = ASQPlaceOrderSuccessDialog(activityContext)
        dialog.func()
        return dialog.create()
    }

    fun showAddToCartDialog(func: ASQAddToCartDialog.() -> Unit): AlertDialog {
        val dialog = ASQAddToCartDialog(activityContext)
        dialog.func()
        return dialog.create()
    }

    fun showSignInDialog(func: ASQSignInDialog.() -> Unit): AlertDialog {
        val dialog = ASQSignInDialog(activityContext)
        dialog.func()
        return dialog.create()
    }

    /**
     * Builds the same ASQAddToCartDialog as showAddToCartDialog; any difference comes only from
     * what the lambda sets.
     */
    fun showAddToCartBlurDialog(func: ASQAddToCartDialog.() -> Unit): AlertDialog {
        val dialog = ASQAddToCartDialog(activityContext)
        dialog.func()
        return dialog.create()
    }


    fun getCategoryId(): Int {
        // With no selected store, or a null id in it, the shop-by-products constant is returned.
        return selectedStore?.categroy_id ?: ASQConstants.SHOP_BY_PRODUCTS_ID
    }

    fun getProductLineId(): Int {
        // Falls back to the product line constant the same way when the store or its id is null.
        return selectedStore?.product_line_id ?: ASQConstants.SHOP_BY_PRODUCT_LINE_ID
    }

    /**
     * Copies the customer address into a new ASQUserAddress, mapping country_id to countryId; the
     * email comes from the saved preference instead of the address. A null argument yields an
     * address whose fields are all null except email.
     */
    fun getBillingAndShippingAddress(shippingAddressCustomer: ASQUserAddress?): ASQUserAddress {
        val shippingAddress = ASQUserAddress()
        shippingAddress.countryId = shippingAddressCustomer?.country_id
        shippingAddress.city = shippingAddressCustomer?.city
        shippingAddress.firstname = shippingAddressCustomer?.firstname
        shippingAddress.lastname = shippingAddressCustomer?.lastname
        shippingAddress.email = ASQPreference.getUserEmail(activityContext)
        shippingAddress.telephone = shippingAddressCustomer?.telephone
        shippingAddress.street = shippingAddressCustomer?.street
        return shippingAddress
    }
}
