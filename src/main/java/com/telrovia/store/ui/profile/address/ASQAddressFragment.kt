/*
 * Shows the user's saved addresses, loaded through the profile controller, and lets the user add,
 * edit, delete or set a default address. Arguments may supply a starting list, a checkout flag and
 * an address id, but each GetProfile state replaces the list with the one from the response.
 * Deletes and default changes edit addressList in place, copy it into userDetails and send the
 * whole user record as a SaveAddress intent; the SaveAddress state then asks for the profile
 * again. Adding and editing open ASQContainerActivity for a result, and an OK result also reloads
 * the profile.
 */
package com.telrovia.store.ui.profile.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.OnClick
import com.telrovia.store.R
import com.telrovia.store.adapter.ASQAddressListAdapter
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.dialogs.ASQEditAddressDialog
import com.telrovia.store.dialogs.ASQOkCancelDialog
import com.telrovia.store.model.ASQUserAddress
import com.telrovia.store.network.request.ASQAddressRequest
import com.telrovia.store.network.response.user.ASQUserDataResponse
import com.telrovia.store.ui.common.ASQContainerActivity
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.ui.profile.mvi.ASQProfileController
import com.telrovia.store.ui.profile.mvi.ASQProfileIntent
import com.telrovia.store.ui.profile.mvi.ASQProfileState
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.alignBottom
import com.telrovia.store.utils.verticalLayoutManager
import com.telrovia.store.utils.visible
import com.telrovia.store.views.ASQRalewayBoldTextView
import com.telrovia.store.views.ASQRalewayMediumTextView

class ASQAddressFragment :
    ASQBaseViewModelFragment<ASQProfileIntent, ASQProfileState, ASQProfileController>(
        ASQProfileController::class.java
    ) {

    /**
     * The same list objects are handed to the adapter, put into the add and edit intents, and
     * changed in place by getAddressRequest, so local edits show in both the adapter and
     * userDetails.
     */
    private var addressList: ArrayList<ASQUserAddress>? = null
    private var selectedAddress: ASQUserAddress? = null
    private var userDetails: ASQUserDataResponse? = null
    private var isFromCheckout: Boolean = false
    /**
     * Bundle.getInt returns 0 when the key is absent, so this is null only when there were no
     * arguments; the adapter receives 0 in that case too.
     */
    private var addressId: Int? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_profile_address
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        if (arguments != null) {
            val addressData = arguments?.getSerializable("ADDRESS_DATA")
            if (addressData != null) {
                // This starting list is used only until the first GetProfile state replaces it.
                addressList = arguments!!.getSerializable("ADDRESS_DATA") as ArrayList<ASQUserAddress>
            }

            isFromCheckout = arguments!!.getBoolean("IS_FROM_CHECKOUT", false)
            addressId = arguments!!.getInt("ADDRESS_ID")

        }

        requireView().findViewById<RecyclerView>(R.id.addressListView).layoutManager = LinearLayoutManager(activityContext)
        requireView().findViewById<RecyclerView>(R.id.addressListView).verticalLayoutManager(ASQUtils.getDimen(activityContext, R.dimen.margin_normal))
    }

    override fun onViewModelReady() {
        // The profile is requested once the view model exists; the result comes back through
        // processState.
        invokeIntent((ASQProfileIntent.GetProfileIntent))
    }

    override fun processState(state: ASQProfileState) {
        if (state is ASQProfileState.Loading) {
            requestDidStart()
        } else if (state is ASQProfileState.Failure) {
            // The add button appears only after a load ends, whether it failed or succeeded.
            requireView().findViewById<ASQRalewayBoldTextView>(R.id.addNewAddress).visible()
            requestDidFinish()
        } else if (state is ASQProfileState.GetProfile) {
            requireView().findViewById<ASQRalewayBoldTextView>(R.id.addNewAddress).visible()
            requestDidFinish()
            userDetails = state.userResponse
            setAddressData(state.userResponse?.addresses)
        } else if (state is ASQProfileState.SaveAddress) {
            // After a save, the profile is fetched again so the list shows the stored data, not
            // only the local edits.
            invokeIntent((ASQProfileIntent.GetProfileIntent))
        } else if (state is ASQProfileState.EditAddress) {
            // Editing goes through an intent and state round trip in the controller before the
            // editor screen opens.
            editAddress(state.address)
        }
    }

    private fun editAddress(address: ASQUserAddress) {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra("FRAGMENT_NAME", resources.getString(R.string.add_new_address))
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_ADD_ADDRESS)
        intent.putExtra("ADDRESS_DATA", addressList)
        intent.putExtra("USER_DETAILS", userDetails)
        intent.putExtra("ADDRESS_DATA_EDIT",address)
        // This uses the same request code as adding, so onActivityResult reloads the profile after
        // either screen returns OK.
        startActivityForResult(intent, ASQConstants.ADDRESS_ADD_REQUEST)
    }

    private fun setAddressData(addresses: List<ASQUserAddress>?) {
        addressList = addresses as ArrayList<ASQUserAddress>?
        if (addressList != null) {
            if (!addressList.isNullOrEmpty()) {
                requireView().findViewById<ASQRalewayMediumTextView>(R.id.noAddress).visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.addressListView).visibility = View.VISIBLE
                // The adapter gets the checkout flag and the address id, with 0 used when the id
                // is null.
                val adapter = ASQAddressListAdapter(activityContext, addressList!!,
                    object : ASQAddressListAdapter.OnAddressClick {
                        override fun editAddress(address: ASQUserAddress) {
                            showEditAddressDialog(address)
                        }
                    }, isFromCheckout, addressId?:0){
                        // The selection callback stores the chosen address and at once returns it
                        // to the calling activity.
                        address->
                        this.selectedAddress = address
                    goToCheckout()
                }
                requireView().findViewById<RecyclerView>(R.id.addressListView).adapter = adapter
            } else {
                requireView().findViewById<ASQRalewayMediumTextView>(R.id.noAddress).visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.addressListView).visibility = View.GONE
            }
        } else {
            requireView().findViewById<ASQRalewayMediumTextView>(R.id.noAddress).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.addressListView).visibility = View.GONE
        }
    }

    private fun goToCheckout() {
        // The address goes on the host activity's own intent, which becomes its OK result before
        // the activity closes.
        activityContext.intent.putExtra("ADDRESS_DATA", selectedAddress)
        activityContext.setResult(Activity.RESULT_OK, activityContext.intent)
        activityContext.finish()
    }

    private fun addAddress() {
        val intent = Intent(activityContext, ASQContainerActivity::class.java)
        intent.putExtra("FRAGMENT_NAME", resources.getString(R.string.add_new_address))
        intent.putExtra("FRAGMENT_ID", ASQConstants.FRAGMENT_ID_ADD_ADDRESS)
        intent.putExtra("ADDRESS_DATA", addressList)
        intent.putExtra("USER_DETAILS", userDetails)
        intent.putExtra("IS_FROM_CHECKOUT", isFromCheckout)
        startActivityForResult(intent, ASQConstants.ADDRESS_ADD_REQUEST)
    }

    private fun showEditAddressDialog(address: ASQUserAddress) {

        val dialog = ASQEditAddressDialog(activityContext)
        // An option is hidden when its flag is already true; a null flag counts as false.
        dialog.hideDefaultShipping(address.default_shipping ?: false)
        dialog.hideDefaultBilling(address.default_billing ?: false)
        // Delete is hidden for any address that is the default for billing or shipping.
        dialog.hideDelete((address.default_billing == true || address.default_shipping == true))


        dialog.cancelClickListener {
            dialog.dismissDialog()
        }
        dialog.deleteAddressClickListener {
            // The shared list is edited and the save sent only when the confirmation is accepted.
            showDeleteConfirmationDialog(address)
            dialog.dismissDialog()
        }
        dialog.editAddressClickListener {
            dialog.dismissDialog()
            invokeIntent(ASQProfileIntent.EditAddressIntent(address))
        }
        dialog.makeAddressDefaultBillingClickListener {
            // Only the billing flags change here; shipping defaults stay as they are.
            val addressRequest = getAddressRequest(false, address, true, false)
            if (addressRequest != null) {
                invokeIntent(ASQProfileIntent.SaveAddress(addressRequest))
            }
            dialog.dismissDialog()
        }
        dialog.makeAddressDefaultShippingClickListener {
            // Only the shipping flags change here; billing defaults stay as they are.
            val addressRequest = getAddressRequest(false, address, false, true)
            if (addressRequest != null) {
                invokeIntent(ASQProfileIntent.SaveAddress(addressRequest))
            }
            dialog.dismissDialog()
        }
        val alertDialog = dialog.create()
        alertDialog.alignBottom()
        alertDialog.show()
    }

    private fun showDeleteConfirmationDialog(address: ASQUserAddress) {
        val dialog = ASQOkCancelDialog(activityContext)
        dialog.setMessage(getString(R.string.address_delete))
        dialog.cancelClickListener {
            dialog.dismissDialog()
        }
        dialog.removeItemOkayClickListener {
            dialog.dismissDialog()
            // The list is changed only when OK is pressed, because getAddressRequest is built
            // inside this listener.
            invokeIntent(ASQProfileIntent.SaveAddress(getAddressRequest(true, address)))
        }

        val alertDialog = dialog.create()
        alertDialog.show()
    }

    /**
     * Applies a delete or default change to the local address list and wraps the user details in a request.
     */
    private fun getAddressRequest(isDelete: Boolean, address: ASQUserAddress, isFromMakeBillingDefault: Boolean = false, isFromMakeShippingDefault: Boolean = false): ASQAddressRequest {
        if (isDelete) {
            // Only the shipping flag of the deleted address decides whether a new default is
            // picked.
            val isDeleteAddressDefault = address.default_shipping
            var position = 0
            // The match is by id. For example, with ids [5, 8, 9], deleting 8 gives position 1 and
            // leaves [5, 9].
            addressList?.forEachIndexed { index, addressData ->
                if (address.id == addressData.id) position = index
            }
            addressList?.removeAt(position)

            // If the deleted address was the shipping default, the first address left becomes both
            // billing and shipping default. In the example above, 5 would get both flags.
            if (isDeleteAddressDefault == true && addressList != null && addressList!!.isNotEmpty()) {
                addressList!![0].default_billing = true
                addressList!![0].default_shipping = true
            }
        } else {
            // Only one address may hold each requested flag. For example, making 9 the billing
            // default in [5, 8, 9] sets 9 to true and 5 and 8 to false, and no shipping flag
            // changes.
            addressList?.forEach {
                if (address.id == it.id) {
                    if (isFromMakeBillingDefault) it.default_billing = true
                    if (isFromMakeShippingDefault) it.default_shipping = true
                } else {
                    if (isFromMakeBillingDefault) it.default_billing = false
                    if (isFromMakeShippingDefault) it.default_shipping = false
                }
            }
        }
        // The request holds the whole user record with the full edited list, not just the changed
        // address.
        userDetails?.addresses = addressList
        return ASQAddressRequest(userDetails)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Canceled results are ignored, so the list is not reloaded when the add or edit screen is
        // left without saving.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == ASQConstants.ADDRESS_ADD_REQUEST) {
                invokeIntent((ASQProfileIntent.GetProfileIntent))
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * ButterKnife connects this click handler to the add button, which processState makes visible
     * after each load.
     */
    @OnClick(R.id.addNewAddress)
    fun addNewAddressClick() {
        addAddress()
    }

}
