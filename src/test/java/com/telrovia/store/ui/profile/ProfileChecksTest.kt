/*
 * Checks what the account screens validate before they send anything, in the order they do it.
 * ProfileRun opens the Profile tab and screens from it, types into fields and clicks; each step
 * expects the toast or dialog of the first check that fails. Once every check passes, the test
 * reads ShopBackend's state under its lock to see what was stored or sent. Dialog and toast
 * records from Robolectric's shadows are reset where an earlier record would mask a missing new
 * one. The rate-app test flips the global ASQConstants.IS_ORDER_PLACED and restores it in a
 * finally block.
 */
package com.telrovia.store.ui.profile

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.RatingBar
import android.widget.Spinner
import android.widget.TextView
import com.telrovia.store.AppRun
import com.telrovia.store.R
import com.telrovia.store.app.ASQConstants
import com.telrovia.store.utils.ASQPreference
import com.telrovia.store.model.ASQCountryCode
import com.telrovia.store.ui.profile.ProfileRun.click
import com.telrovia.store.ui.profile.ProfileRun.clickInDialog
import com.telrovia.store.ui.profile.ProfileRun.dialog
import com.telrovia.store.ui.profile.ProfileRun.open
import com.telrovia.store.ui.profile.ProfileRun.profileTab
import com.telrovia.store.ui.profile.ProfileRun.string
import com.telrovia.store.ui.profile.ProfileRun.toast
import com.telrovia.store.ui.profile.ProfileRun.type
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.ShopBackend

/** The checks the account screens make before they send anything, in the order they make them. */
@RunWith(RobolectricTestRunner::class)
class ProfileChecksTest {

    /**
     * Message of the latest dialog, or null when there is no dialog.
     */
    private fun dialogMessage() = dialog()?.findViewById<TextView>(R.id.message)?.text?.toString()

    private fun closeDialog() = dialog()!!.dismiss()

    /** Clicks [button] and returns the toast it shows (null for none). */
    private fun toastOf(screen: Activity, button: Int): String? {
        // Resetting first makes a click that shows no toast return null instead of an older toast.
        ShadowToast.reset()
        click(screen, button)
        return toast()
    }

    @Test
    fun changePasswordChecksInOrder() {
        val change = open(profileTab(), R.id.changPassword)
        // Each step fills all three fields and expects the first failing check's message. The
        // confirm field goes through the same minimum and strength checks as the new password
        // before the match check, and "newer@123" differs only in case, so matching is
        // case-sensitive.
        val steps = listOf(
            Triple("", "", "") to R.string.validation_current_password,
            Triple("Test@1234", "", "") to R.string.validation_new_password,
            Triple("Test@1234", " Ab1234 ", "") to R.string.password_validation_minimum,
            Triple("Test@1234", "abcdefgh1", "") to R.string.password_validation_str,
            Triple("Test@1234", "Newer@123", "") to R.string.validation_confirm_password,
            Triple("Test@1234", "Newer@123", "Ab1") to R.string.password_validation_minimum,
            Triple("Test@1234", "Newer@123", "abcdefgh") to R.string.password_validation_str,
            Triple("Test@1234", "Newer@123", "newer@123") to R.string.password_not_match
        )
        for ((fields, message) in steps) {
            type(change, R.id.currentPassword, fields.first)
            type(change, R.id.newPassword, fields.second)
            type(change, R.id.newPasswordConfirm, fields.third)
            assertEquals(fields.toString(), string(message), toastOf(change, R.id.save))
        }
        // The new password keeps "Newer@123" from the last step, so only the current password is
        // wrong: no dialog appears and the stored password stays unchanged.
        type(change, R.id.currentPassword, "Wrong@1234")
        type(change, R.id.newPasswordConfirm, "Newer@123")
        click(change, R.id.save)
        assertNull(dialog())
        assertEquals("Test@1234", synchronized(ShopBackend) { ShopBackend.state.customers[1]!!.password })
    }

    @Test
    fun contactUsChecks() {
        val contact = open(profileTab(), R.id.contactUs)
        type(contact, R.id.contactName, "")
        assertEquals(string(R.string.name_validation), toastOf(contact, R.id.sendCommentButton))
        type(contact, R.id.contactName, "Test User")
        type(contact, R.id.contactEmail, "")
        assertEquals(string(R.string.validation_email_empty), toastOf(contact, R.id.sendCommentButton))
        type(contact, R.id.contactEmail, "test.user@")
        assertEquals(string(R.string.validation_email), toastOf(contact, R.id.sendCommentButton))
        type(contact, R.id.contactEmail, ProfileRun.EMAIL)
        assertEquals(string(R.string.validation_phone), toastOf(contact, R.id.sendCommentButton))

        // A leading 0 is rejected while typing, not on send: a dialog appears and the field is
        // emptied.
        type(contact, R.id.phoneNumber, "0")
        assertEquals(string(R.string.mobile_number_zero_message), dialogMessage())
        assertEquals("", contact.findViewById<TextView>(R.id.phoneNumber).text.toString())
        closeDialog()

        // Seven digits fail when sending, while the eight typed next pass on to the message check.
        type(contact, R.id.phoneNumber, "5551234")
        click(contact, R.id.sendCommentButton)
        assertEquals(string(R.string.please_enter_a_valid_mobile_number), dialogMessage())
        closeDialog()

        type(contact, R.id.phoneNumber, "55512345")
        assertEquals(string(R.string.validation_message), toastOf(contact, R.id.sendCommentButton))

        val spinner = contact.findViewById<Spinner>(R.id.countryCodeSpinner)
        val uae = (0 until spinner.adapter.count).first { (spinner.adapter.getItem(it) as ASQCountryCode).dial_code == "+971" }
        // Choosing the +971 code makes the next send show a dialog; confirming it with ok lets the
        // checks go on and stop at the empty message.
        spinner.setSelection(uae)
        AppRun.settle()
        click(contact, R.id.sendCommentButton)
        ShadowToast.reset()
        clickInDialog(R.id.ok)
        assertEquals(string(R.string.validation_message), toast())
        type(contact, R.id.message, "Hello")
        click(contact, R.id.sendCommentButton)
        assertEquals(string(R.string.dial_code_not_matching), dialogMessage())
        clickInDialog(R.id.ok)
        // The last contact record the backend received carries the chosen dial code joined to the
        // digits typed.
        val sent = synchronized(ShopBackend) { ShopBackend.state.records.last { it.get("kind")?.asString == "contact" }.getAsJsonObject("body") }
        assertEquals("+97155512345", sent.get("mobilenumber").asString)
    }

    @Test
    fun addAddressChecks() {
        val book = open(profileTab(), R.id.addressBook)
        val add = open(book, R.id.addNewAddress)
        assertEquals(string(R.string.name_validation), toastOf(add, R.id.saveAddress))
        type(add, R.id.firstName, "Test")
        assertEquals(string(R.string.lastname_validation), toastOf(add, R.id.saveAddress))
        type(add, R.id.lastName, "User")
        assertEquals(string(R.string.street_validation), toastOf(add, R.id.saveAddress))
        type(add, R.id.street, "Block 1")
        assertEquals(string(R.string.please_select_city), toastOf(add, R.id.saveAddress))
        // Choosing position 1 in the city spinner passes the city check.
        add.findViewById<Spinner>(R.id.citySpinner).setSelection(1)
        assertEquals(string(R.string.please_enter_mobile_number), toastOf(add, R.id.saveAddress))

        type(add, R.id.mobile, "0")
        assertEquals(string(R.string.mobile_number_zero_message), dialogMessage())
        closeDialog()
        type(add, R.id.mobile, "5551234")
        click(add, R.id.saveAddress)
        assertEquals(string(R.string.please_enter_a_valid_mobile_number), dialogMessage())
        closeDialog()

        type(add, R.id.mobile, "55512345")
        val spinner = add.findViewById<Spinner>(R.id.countryCodeSpinner)
        val uae = (0 until spinner.adapter.count).first { (spinner.adapter.getItem(it) as ASQCountryCode).dial_code == "+971" }
        spinner.setSelection(uae)
        click(add, R.id.saveAddress)
        assertEquals(string(R.string.dial_code_not_matching), dialogMessage())
        clickInDialog(R.id.ok)
        // Confirming the dial code dialog saves the address and closes the screen; the stored
        // telephone carries the +971 prefix.
        assertTrue(add.isFinishing)
        assertEquals("+97155512345", synchronized(ShopBackend) { ShopBackend.state.customers[1]!!.addresses.last().get("telephone").asString })
    }

    @Test
    fun rateAppPromptAfterAnOrderUntilRated() {
        val home = profileTab()
        // A global flag, so the finally block restores it and no later test sees a placed order.
        ASQConstants.IS_ORDER_PLACED = true
        try {
            open(home, R.id.myOrder)
            clickInDialog(R.id.later)
            // Later leaves the app unrated, so the prompt comes back the next time My Orders
            // opens.
            assertFalse(ASQPreference.isRated(home))
            open(home, R.id.myOrder)
            clickInDialog(R.id.rateApp)
            assertTrue(ASQPreference.isRated(home))
            val store = shadowOf(home.application).nextStartedActivity
            // Rating opens the store listing for this app's own package.
            assertEquals("https://play.google.com/store/apps/details?id=${home.packageName}", store.dataString)
            // Clears the dialog record, so a null dialog below proves no new prompt was shown once
            // the app is rated.
            ShadowDialog.reset()
            open(home, R.id.myOrder)
            assertNull(dialog())
        } finally {
            ASQConstants.IS_ORDER_PLACED = false
        }
    }

    /** J49 as the app joins it: a product link opened while signed in leads to the product's details. */
    @Test
    fun writeReviewChecksThenSubmits() {
        profileTab()
        // A view link aimed explicitly at the launcher activity, which must open the product's
        // details without going through Home.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/kw_en/rose-nuit-edp-50.html"))
            .setClassName(AppRun.launcherIntent().component!!.packageName, AppRun.launcherIntent().component!!.className)
        val details = AppRun.launch(link)
        val write = open(details, R.id.add_review)
        val reviewsBefore = synchronized(ShopBackend) { ShopBackend.state.reviews.size }
        // With no ratings set, the rating check fails first, before summary and review text.
        assertEquals(string(R.string.rating_validation), toastOf(write, R.id.submitBtn))
        for (bar in listOf(R.id.qualityRating, R.id.priceRating, R.id.valueRating)) write.findViewById<RatingBar>(bar).rating = 4f
        assertEquals(string(R.string.please_enter_summary), toastOf(write, R.id.submitBtn))
        type(write, R.id.add_review_summary, "Lovely")
        assertEquals(string(R.string.please_enter_review), toastOf(write, R.id.submitBtn))
        type(write, R.id.add_review_description, "Lasts all day.")
        assertEquals(string(R.string.review_success_message), toastOf(write, R.id.submitBtn))
        assertTrue(write.isFinishing)
        // A successful submit closes the screen and adds exactly one review to the backend.
        assertEquals(reviewsBefore + 1, synchronized(ShopBackend) { ShopBackend.state.reviews.size })
        assertFalse(write === details)
    }
}
