/*
 * Shows a form for adding or editing a user address and sends the whole address book, with that
 * address merged in, as a save request. initViews reads the arguments, loads dial codes from a
 * bundled asset and cities from the selected store, then prefills the form when editing.
 * onViewModelReady asks for countries, and processState passes them to setCountries, which in turn
 * fills the state spinner through setStates. A save tap runs validateAddress, then
 * validateMobileNumber, then getAddAddressRequest. The SaveAddress state closes the activity. The
 * countries, states, cities and countryCodes lists are indexed directly by the matching spinner's
 * selected position.
 */
package com.telrovia.store.ui.profile.address

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import butterknife.OnClick
import butterknife.OnTextChanged
import com.telrovia.store.R
import com.telrovia.store.adapter.ASQCityAdapter
import com.telrovia.store.adapter.ASQCountryAdapter
import com.telrovia.store.adapter.ASQCountryCodeAdapter
import com.telrovia.store.adapter.ASQStateAdapter
import com.telrovia.store.dialogs.ASQOkCancelDialog
import com.telrovia.store.model.ASQCountryCode
import com.telrovia.store.model.ASQUserAddress
import com.telrovia.store.model.Region
import com.telrovia.store.network.request.ASQAddressRequest
import com.telrovia.store.network.response.store.ASQCity
import com.telrovia.store.network.response.user.ASQCountriesResponse
import com.telrovia.store.network.response.user.ASQUserDataResponse
import com.telrovia.store.network.response.user.AvailableRegion
import com.telrovia.store.ui.mvibase.ASQBaseViewModelFragment
import com.telrovia.store.ui.profile.mvi.ASQProfileController
import com.telrovia.store.ui.profile.mvi.ASQProfileIntent
import com.telrovia.store.ui.profile.mvi.ASQProfileState
import com.telrovia.store.utils.ASQHelperJava
import com.telrovia.store.utils.ASQUtils
import com.telrovia.store.utils.gone
import com.telrovia.store.utils.visible
import com.telrovia.store.views.ASQRalewayMediumEditText
import com.google.gson.Gson

/**
 * Drives the shared profile controller: it sends ASQProfileIntent values and renders the
 * ASQProfileState values it gets back.
 */
class ASQAddAddressFragment :
    ASQBaseViewModelFragment<ASQProfileIntent, ASQProfileState, ASQProfileController>(
        ASQProfileController::class.java
    ) {

    /**
     * Filled by getCountryCode during initViews; index 0 is the adapter's prompt, so spinner
     * positions index this list directly.
     */
    lateinit var countryCodes: ArrayList<ASQCountryCode>
    /**
     * Countries sorted by CountriesFullNameComparator. validateAddress treats spinner position 0
     * as no country chosen.
     */
    private var countries: ArrayList<ASQCountriesResponse>? = null
    /**
     * Null when the chosen country has no regions; the state spinner is then hidden and no region
     * is saved.
     */
    private var states: ArrayList<AvailableRegion>? = null
    /**
     * Null when the store lists no cities; the city is then neither validated nor overwritten on
     * save.
     */
    private var cities: ArrayList<ASQCity>? = null
    /**
     * The list passed in is mutated in place by getAddAddressRequest and kept for later saves.
     */
    private var addressList: ArrayList<ASQUserAddress>? = null
    /**
     * Without it getAddAddressRequest returns null and a save tap sends nothing.
     */
    private var userDetails: ASQUserDataResponse? = null
    // Set when editing; the saved copy replaces the address with the same id in the list.
    private var editAddress: ASQUserAddress? = null
    /**
     * The same instance is reused on every save tap, so a repeated save finds it by identity in
     * the list and replaces it instead of adding a second copy.
     */
    private val newAddress = ASQUserAddress()

    override fun getLayoutId(): Int {
        return R.layout.fragment_add_address
    }

    override fun initViews(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            @Suppress("UNCHECKED_CAST")
            addressList = it.getSerializable("ADDRESS_DATA") as? ArrayList<ASQUserAddress>
            userDetails = it.getSerializable("USER_DETAILS") as? ASQUserDataResponse
            editAddress = it.getSerializable("ADDRESS_DATA_EDIT") as? ASQUserAddress
        }
        // Must run before setAddressData, which reads the lateinit countryCodes and would throw if
        // it were not yet set.
        getCountryCode()
        // Runs before setAddressData so the edited address's city can be found in cities.
        setCities()
        editAddress?.let { setAddressData(it) } ?: run {
            // The first address of the book becomes the default for both.
            if (addressList.isNullOrEmpty()) {
                requireView().findViewById<CheckBox>(R.id.defaultShipping).isChecked = true
                requireView().findViewById<CheckBox>(R.id.defaultBilling).isChecked = true
            }
        }
    }

    override fun onViewModelReady() {
        // The countries arrive later as ASQProfileState.GetCountries.
        invokeIntent(ASQProfileIntent.GetCountries)
    }

    /**
     * Each handled state that ends a request calls requestDidFinish first so the loading indicator
     * is cleared; any other state is ignored.
     */
    override fun processState(state: ASQProfileState) {
        when (state) {
            is ASQProfileState.Loading -> requestDidStart()
            is ASQProfileState.Failure -> {
                requestDidFinish()
                if (state.needToShow) showToast(state.failureResponse)
            }
            is ASQProfileState.FailureData -> {
                requestDidFinish()
                if (state.needToShow) showToast(state.failureResponse?.errorMessage)
            }
            is ASQProfileState.Logout -> {
                requestDidFinish()
                logOut()
            }
            is ASQProfileState.GetCountries -> {
                requestDidFinish()
                setCountries(state.countries)
            }
            is ASQProfileState.SaveAddress -> {
                requestDidFinish()
                // The address list (request 1000) reloads the profile on an OK result.
                activityContext.setResult(Activity.RESULT_OK)
                activityContext.finish()
            }
            else -> {
            }
        }
    }

    private fun setAddressData(address: ASQUserAddress) {
        ASQUtils.setValueToView(requireView().findViewById(R.id.firstName), address.firstname)
        ASQUtils.setValueToView(requireView().findViewById(R.id.lastName), address.lastname)
        ASQUtils.setValueToView(requireView().findViewById(R.id.company), address.company)
        ASQUtils.setValueToView(requireView().findViewById(R.id.street), address.street?.firstOrNull())
        ASQUtils.setValueToView(requireView().findViewById(R.id.postcode), address.postcode)
        requireView().findViewById<CheckBox>(R.id.defaultShipping).isChecked = address.default_shipping == true
        requireView().findViewById<CheckBox>(R.id.defaultBilling).isChecked = address.default_billing == true
        // A match at position 0, or no match (-1), leaves the spinner unchanged.
        cities?.indexOfFirst { it.name == address.city }?.takeIf { it > 0 }?.let {
            requireView().findViewById<Spinner>(R.id.citySpinner).setSelection(it)
        }
        // The telephone is saved as dial code + number; the store's code is preferred when both fit.
        val telephone = address.telephone ?: return
        // Every dial code that prefixes the number is a candidate. Example: for "+123456789" with
        // codes "+12" and "+123", and a store code that is neither, the longest, "+123", is chosen
        // and the mobile field shows "456789".
        val codes = countryCodes.filter { !it.dial_code.isNullOrEmpty() && telephone.startsWith(it.dial_code!!) }
        val code = codes.firstOrNull { it.dial_code == getSelectedStore()?.additional_data?.dialCode }
            ?: codes.maxByOrNull { it.dial_code!!.length }
        if (code != null) {
            // indexOf finds the chosen object in the same list, so the position matches the
            // adapter's items.
            requireView().findViewById<Spinner>(R.id.countryCodeSpinner).setSelection(countryCodes.indexOf(code))
            ASQUtils.setValueToView(requireView().findViewById(R.id.mobile), telephone.removePrefix(code.dial_code!!))
        } else {
            // With no matching code, the whole stored telephone goes into the mobile field and the
            // code spinner keeps its default.
            ASQUtils.setValueToView(requireView().findViewById(R.id.mobile), telephone)
        }
    }

    private fun setCountries(countryList: List<ASQCountriesResponse>) {
        countries = ArrayList(countryList.sortedWith(CountriesFullNameComparator()))
        val spinner = requireView().findViewById<Spinner>(R.id.countrySpinner)
        spinner.adapter = ASQCountryAdapter(activityContext, countries)
        // The edited address's country wins; otherwise the store's country is preselected.
        val countryId = editAddress?.country_id ?: getSelectedStore()?.additional_data?.countryCode
        val index = countries?.indexOfFirst { it.id != null && it.id == countryId } ?: -1
        // As elsewhere, index 0 is never selected explicitly, so a match there keeps the default
        // position.
        if (index > 0) spinner.setSelection(index)
        // Builds the states for the current selection right away, because the listener is only
        // attached on the next line.
        setStates(countries?.getOrNull(spinner.selectedItemPosition))
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
                setStates(countries?.getOrNull(pos))
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
    }

    private fun setStates(country: ASQCountriesResponse?) {
        val spinner = requireView().findViewById<Spinner>(R.id.stateSpinner)
        // This also covers a null country, e.g. when the selected position lies outside countries.
        if (country?.available_regions.isNullOrEmpty()) {
            states = null
            spinner.adapter = null
            spinner.gone()
            return
        }
        states = ArrayList(country!!.available_regions!!.sortedWith(AvailableRegionNameComparator()))
        spinner.adapter = ASQStateAdapter(activityContext, states)
        spinner.visible()
        // The edited region is preselected only while its own country is chosen. region_id is an
        // Int, so it is compared as a string with the region's id.
        if (country.id == editAddress?.country_id) {
            val index = states?.indexOfFirst { it.id == editAddress?.region_id?.toString() } ?: -1
            if (index > 0) spinner.setSelection(index)
        }
    }

    private fun setCities() {
        val spinner = requireView().findViewById<Spinner>(R.id.citySpinner)
        val storeCities = getSelectedStore()?.additional_data?.city
        if (storeCities.isNullOrEmpty()) {
            spinner.gone()
            return
        }
        // A copy, so the adapter and the lookups by position share one list that is not tied to
        // the store data.
        cities = ArrayList(storeCities)
        spinner.adapter = ASQCityAdapter(activityContext, cities)
    }

    private fun getCountryCode() {
        val jsonString =
            activityContext.assets.open("country_code.json").bufferedReader().use { it.readText() }
        // CountryCodeListType supplies the generic list type that Gson needs to build
        // ASQCountryCode items.
        countryCodes = Gson().fromJson<ArrayList<ASQCountryCode>>(jsonString, CountryCodeListType().type)
        // Sorted by name before the adapter is built, so spinner positions index this sorted list.
        countryCodes = ArrayList(countryCodes.sortedWith(CountryCodeNameComparator()))
        requireView().findViewById<Spinner>(R.id.countryCodeSpinner).adapter =
            ASQCountryCodeAdapter(activityContext, countryCodes)
        val index = countryCodes.indexOfFirst { it.dial_code == getSelectedStore()?.additional_data?.dialCode }
        if (index > 0) requireView().findViewById<Spinner>(R.id.countryCodeSpinner).setSelection(index)
    }

    @OnClick(R.id.saveAddress)
    fun saveAddressClick() {
        // The checks short-circuit: the mobile number is checked only once the address fields
        // pass.
        if (validateAddress().not() || validateMobileNumber().not()) {
            return
        }
        // A null request, which happens when there are no user details, means nothing is sent and
        // no message is shown.
        getAddAddressRequest()?.let { invokeIntent(ASQProfileIntent.SaveAddress(it)) }
    }

    // Each check stops at the first failure, so only one message is shown per tap.
    private fun validateAddress(): Boolean {
        if (ASQUtils.getValueFromView(requireView().findViewById<EditText>(R.id.firstName)).isNullOrEmpty()) {
            showToast(getString(R.string.name_validation))
            return false
        }
        if (ASQUtils.getValueFromView(requireView().findViewById<EditText>(R.id.lastName)).isNullOrEmpty()) {
            showToast(getString(R.string.lastname_validation))
            return false
        }
        if (ASQUtils.getValueFromView(requireView().findViewById<EditText>(R.id.street)).isNullOrEmpty()) {
            showToast(getString(R.string.street_validation))
            return false
        }
        // Position 0 and no selection (-1) both count as no country.
        if (requireView().findViewById<Spinner>(R.id.countrySpinner).selectedItemPosition <= 0) {
            showToast(getString(R.string.please_select_country))
            return false
        }
        // A city is required only when the store offers cities.
        if (cities != null && requireView().findViewById<Spinner>(R.id.citySpinner).selectedItemPosition <= 0) {
            showToast(getString(R.string.please_select_city))
            return false
        }
        return true
    }

    // Validates the selected dial code and the entered mobile number, as the contact form does
    private fun validateMobileNumber(): Boolean {
        val mobileCountryCode =
            countryCodes.getOrNull(requireView().findViewById<Spinner>(R.id.countryCodeSpinner).selectedItemPosition)?.dial_code
        val storeDialCode = getSelectedStore()?.additional_data?.dialCode

        if (mobileCountryCode.isNullOrEmpty()) {
            showToast(getString(R.string.please_select_dial_code))
            return false
        }

        val mobileNumber = ASQUtils.getValueFromView(requireView().findViewById<ASQRalewayMediumEditText>(R.id.mobile))
        if (mobileNumber.isNullOrEmpty()) {
            showToast(getString(R.string.please_enter_mobile_number))
            return false
        }

        // The zero check runs on the number after ASQHelperJava.arabicToDecimal, not on the raw
        // text.
        if (ASQHelperJava.arabicToDecimal(mobileNumber).startsWith("0")) {
            showValidationNumberDialog(getString(R.string.mobile_number_zero_message))
            return false
        }

        // The length includes the dial code. Without store limits the bounds are 10 and 17: "+12"
        // plus "3456789" gives 10 characters and passes.
        if ((mobileCountryCode + mobileNumber).length < (getSelectedStore()?.additional_data?.minMobileNumberLength
                ?: 10) || (mobileCountryCode + mobileNumber).length > (getSelectedStore()?.additional_data?.maxMobileNumberLength
                ?: 17)
        ) {
            showValidationNumberDialog(getString(R.string.please_enter_a_valid_mobile_number))
            return false
        }

        // A code other than the store's asks to continue; continuing saves through
        // ValidationDialogConfirmAction.
        if (storeDialCode.isNullOrEmpty().not() && mobileCountryCode != storeDialCode) {
            showValidationDialog(getString(R.string.dial_code_not_matching))
            return false
        }
        return true
    }

    private fun showValidationDialog(message: String) {
        // Offers to continue with the other dial code; ValidationDialogConfirmAction receives this
        // fragment so it can carry on with the save.
        val dialog = ASQOkCancelDialog(activityContext)
        dialog.setMessage(message)
        dialog.setOkButtonText(getString(R.string.continue_string))
        dialog.cancelClickListener(ValidationDialogDismissAction(dialog))
        dialog.removeItemOkayClickListener(ValidationDialogConfirmAction(dialog, this))
        dialog.create().show()
    }

    internal fun showValidationNumberDialog(message: String) {
        // Has only one button, since cancel is hidden; saving stops here.
        val dialog = ASQOkCancelDialog(activityContext)
        dialog.setMessage(message)
        dialog.hideCancel()
        dialog.cancelClickListener(ValidationNumberDialogCloseAction(dialog))
        dialog.removeItemOkayClickListener(ValidationNumberDialogDismissAction(dialog))
        dialog.create().show()
    }

    /**
     * Puts the form's address into the address list (replacing the edited one) and wraps the user
     * details in a request; null without user details.
     */
    internal fun getAddAddressRequest(): ASQAddressRequest? {
        val details = userDetails ?: return null
        // When editing, the edited object itself is filled, so the copy in addressList changes
        // too.
        val address = editAddress ?: newAddress
        address.firstname = ASQUtils.getValueFromView(requireView().findViewById<EditText>(R.id.firstName))
        address.lastname = ASQUtils.getValueFromView(requireView().findViewById<EditText>(R.id.lastName))
        address.company = ASQUtils.getValueFromView(requireView().findViewById<EditText>(R.id.company))
        // The street is always saved as a single line, as an empty string when the field gives
        // null.
        address.street = listOf(ASQUtils.getValueFromView(requireView().findViewById<EditText>(R.id.street)) ?: "")
        address.postcode = ASQUtils.getValueFromView(requireView().findViewById<EditText>(R.id.postcode))
        address.country_id =
            countries?.getOrNull(requireView().findViewById<Spinner>(R.id.countrySpinner).selectedItemPosition)?.id
        val state = states?.getOrNull(requireView().findViewById<Spinner>(R.id.stateSpinner).selectedItemPosition)
            ?.takeIf { it.id != "0" }
        address.region = state?.let { Region(it.code, it.name, it.id?.toIntOrNull()) }
        address.region_code = state?.code
        address.region_id = state?.id?.toIntOrNull()
        // Without store cities, an edited address keeps its old city.
        if (cities != null) {
            address.city = cities?.getOrNull(requireView().findViewById<Spinner>(R.id.citySpinner).selectedItemPosition)?.name
        }
        address.telephone =
            countryCodes[requireView().findViewById<Spinner>(R.id.countryCodeSpinner).selectedItemPosition].dial_code +
                    ASQUtils.getValueFromView(requireView().findViewById<ASQRalewayMediumEditText>(R.id.mobile))
        address.default_shipping = requireView().findViewById<CheckBox>(R.id.defaultShipping).isChecked
        address.default_billing = requireView().findViewById<CheckBox>(R.id.defaultBilling).isChecked

        // Without a passed list, a copy of the user's addresses is used and then assigned back to
        // details.
        val addresses = addressList ?: ArrayList(details.addresses ?: emptyList())
        // Matches by identity, so a new address with no id is found again on a repeated save, or
        // by id for an edited address from another instance.
        val index = addresses.indexOfFirst { it === address || (address.id != null && it.id == address.id) }
        if (index >= 0) addresses[index] = address else addresses.add(address)
        // Only one address holds each default.
        addresses.forEach {
            // Example: saving an address as default shipping clears default_shipping on every
            // other address, while their default_billing is left as it was.
            if (it !== address) {
                if (address.default_shipping == true) it.default_shipping = false
                if (address.default_billing == true) it.default_billing = false
            }
        }
        addressList = addresses
        // The request carries the whole user record, so the full address book is sent with this
        // address merged in.
        details.addresses = addresses
        return ASQAddressRequest(details)
    }

    @OnTextChanged(R.id.mobile)
    fun mobileTextBeforeChange(charSequence: CharSequence) {
        // A leading zero is cleared as soon as it is typed, so the field never keeps one.
        if (charSequence.toString().startsWith("0")) {
            // Clearing the field fires this listener again with empty text, which does not start
            // with "0", so it does not loop.
            ASQUtils.setValueToView(requireView().findViewById(R.id.mobile), "")
            showValidationNumberDialog(getString(R.string.mobile_number_zero_message))
        }
    }
}
