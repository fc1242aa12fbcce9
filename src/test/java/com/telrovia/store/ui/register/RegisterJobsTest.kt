/*
 * Robolectric tests for sign-up and forgot-password, both reached from the Login screen opened
 * from the launcher. fill sets every field and changes the terms box only when its state differs.
 * submit clears earlier toasts, clicks a button and returns the newest toast text. Each check then
 * looks at the toast or dialog text, ASQPreference values, and the customer records ShopBackend
 * holds.
 */
package com.telrovia.store.ui.register

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.telrovia.store.AppRun
import com.telrovia.store.R
import com.telrovia.store.ui.login.openLoginFromLauncher
import com.telrovia.store.ui.register.forgotpassword.ASQForgotPasswordActivity
import com.telrovia.store.utils.ASQPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import stubs.backend.ShopBackend

@RunWith(RobolectricTestRunner::class)
class RegisterJobsTest {

    private val context = RuntimeEnvironment.getApplication()

    /**
     * Starts the backend before each test, since every test opens Login from the launcher, which
     * talks to it.
     */
    @Before
    fun backend() = AppRun.startBackend()

    private fun openFromLogin(button: Int): Activity {
        val login = openLoginFromLauncher()
        login.findViewById<View>(button).performClick()
        return AppRun.follow(login)
    }

    private fun fill(register: Activity, first: String, last: String, email: String, password: String, terms: Boolean) {
        register.findViewById<EditText>(R.id.firstName).setText(first)
        register.findViewById<EditText>(R.id.lstName).setText(last)
        register.findViewById<EditText>(R.id.userEmail).setText(email)
        register.findViewById<EditText>(R.id.userPassword).setText(password)
        val box = register.findViewById<CheckBox>(R.id.checkboxTermsAndConditions)
        // performClick toggles the box, so it is clicked only when the current state differs from
        // the one wanted.
        if (box.isChecked != terms) box.performClick()
    }

    private fun submit(activity: Activity, button: Int): String? {
        // Reset first so a toast from an earlier submit is never returned; null means the click
        // showed no toast.
        ShadowToast.reset()
        activity.findViewById<View>(button).performClick()
        AppRun.settle()
        return ShadowToast.getTextOfLatestToast()?.toString()
    }

    /** J06: sign up from Login; the success dialog shows the email and its Sign in returns to Login. */
    @Test
    fun registerShowsSuccessAndReturnsToLogin() {
        val register = openFromLogin(R.id.signUp)
        assertEquals(ASQRegisterActivity::class.java, register.javaClass)
        fill(register, "Nour", "Saleh", "nour.saleh@shop.example", "Secret@12", true)
        register.findViewById<View>(R.id.signUp).performClick()
        AppRun.settle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.findViewById<TextView>(R.id.successMessage).text.contains("nour.saleh@shop.example"))
        dialog.findViewById<View>(R.id.signIn).performClick()
        AppRun.settle()
        assertTrue(register.isFinishing)
        assertEquals("nour.saleh@shop.example", ASQPreference.getUserEmail(context))
        // Registering stores the email for Login but signs nobody in, so there is no token.
        assertNull(ASQPreference.getUserToken(context))
        synchronized(ShopBackend) { assertNotNull(ShopBackend.state.customerByEmail("nour.saleh@shop.example")) }
    }

    /** J06 checks: the button waits for every field and the terms; then email, 8 characters, 3 of 4 classes; the server's class message comes in a dialog. */
    @Test
    fun registerChecksAndServerPasswordDialog() {
        val register = openFromLogin(R.id.signUp)
        val signUp = register.findViewById<View>(R.id.signUp)
        // A first name of a single space counts as empty and keeps the button disabled.
        fill(register, " ", "Saleh", "nour@shop.example", "Secret@12", true)
        assertFalse(signUp.isEnabled)
        fill(register, "Nour", "Saleh", "nour@shop.example", "Secret@12", false)
        assertFalse(signUp.isEnabled)
        // A malformed email still enables the button; the email format is only checked on submit.
        fill(register, "Nour", "Saleh", "nour@shop", "Secret@12", true)
        assertTrue(signUp.isEnabled)
        assertEquals(context.getString(R.string.validation_email), submit(register, R.id.signUp))
        // "Sec@12" has six characters, below the eight-character minimum.
        fill(register, "Nour", "Saleh", "nour@shop.example", "Sec@12", true)
        assertEquals(context.getString(R.string.password_validation_minimum), submit(register, R.id.signUp))
        // "secret123" has only lower case and digits, two of the four classes, short of the three
        // needed.
        fill(register, "Nour", "Saleh", "nour@shop.example", "secret123", true)
        assertEquals(context.getString(R.string.password_validation_str), submit(register, R.id.signUp))

        // The server now requires all four classes, so "Secret123", with three, passes the app's
        // checks but is refused by the server.
        synchronized(ShopBackend) { ShopBackend.state.seed.addProperty("password_classes", 4) }
        fill(register, "Nour", "Saleh", "nour@shop.example", "Secret123", true)
        submit(register, R.id.signUp)
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message).text.toString()
        // The server's list of classes is appended after the string resource with two spaces
        // between them.
        assertEquals(context.getString(R.string.the_password_must_contain) + "  Lower Case, Upper Case, Digits, Special Characters.", message)
        assertFalse(register.isFinishing)
    }

    /** J07: a known email gets the "check your email" dialog, which closes the screen. */
    @Test
    fun forgotPasswordConfirmsAndCloses() {
        val forgot = openFromLogin(R.id.forgotPassword)
        assertEquals(ASQForgotPasswordActivity::class.java, forgot.javaClass)
        forgot.findViewById<EditText>(R.id.userEmail).setText("test.user@shop.example")
        forgot.findViewById<View>(R.id.forgotPassword).performClick()
        AppRun.settle()
        val dialog: Dialog = ShadowDialog.getLatestDialog()
        assertEquals(context.getString(R.string.please_check_your_email), dialog.findViewById<TextView>(R.id.message).text.toString())
        dialog.findViewById<View>(R.id.btnOk).performClick()
        AppRun.settle()
        assertTrue(forgot.isFinishing)
    }

    /** J07 checks: empty email, invalid email, and a 404 for an unknown email. */
    @Test
    fun forgotPasswordChecksAndUnknownUser() {
        val forgot = openFromLogin(R.id.forgotPassword)
        val email = forgot.findViewById<EditText>(R.id.userEmail)
        assertEquals(context.getString(R.string.validation_email_empty), submit(forgot, R.id.forgotPassword))
        email.setText("nobody")
        assertEquals(context.getString(R.string.validation_email), submit(forgot, R.id.forgotPassword))
        email.setText("nobody@shop.example")
        // A well-formed email with no account gets a 404 from the backend, shown as the no-user
        // toast, and the screen stays open.
        assertEquals(context.getString(R.string.no_user_found), submit(forgot, R.id.forgotPassword))
        assertFalse(forgot.isFinishing)
    }
}
