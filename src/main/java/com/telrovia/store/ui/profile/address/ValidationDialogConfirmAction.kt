/*
 * Confirm action for the address details dialog. It closes the dialog, joins the dial code of the
 * selected country to the mobile field and checks the length. It then saves the address through
 * the fragment or shows the number dialog.
 */
package com.telrovia.store.ui.profile.address

import android.widget.Spinner
import com.telrovia.store.R
import com.telrovia.store.dialogs.ASQOkCancelDialog
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.views.ASQRalewayMediumEditText
import com.telrovia.store.ui.profile.mvi.ASQProfileIntent

// Confirming details dialog
internal class ValidationDialogConfirmAction(
        private val dialog: ASQOkCancelDialog,
        private val addressFragment: ASQAddAddressFragment
) : () -> Unit {
    override fun invoke() {
        dialog.dismissDialog()
        val mobileNumber =
                addressFragment.countryCodes[addressFragment.requireView().findViewById<Spinner>(R.id.countryCodeSpinner).selectedItemPosition].dial_code +
                        ASQUtils.getValueFromView(addressFragment.requireView().findViewById<ASQRalewayMediumEditText>(R.id.mobile))
        // The joined number must be 8 to 16 characters inclusive; "+91" plus ten digits gives 13,
        // which passes.
        if (mobileNumber.length in 8..16) {
            addressFragment.getAddAddressRequest()?.let {
                addressFragment.invokeIntent(ASQProfileIntent.SaveAddress(it))
            }
        } else {
            addressFragment.showValidationNumberDialog(addressFragment.getString(R.string.please_enter_a_valid_mobile_number))
        }
    }
}
