/*
 * Unit-checks ASQUtils and one ASQPreference default under Robolectric with a plain Application.
 * The checks cover error parsing from Retrofit HttpException bodies and from offline IOExceptions,
 * input validation, tax and rounding of prices, and switching the app language. The helper
 * httpError builds a failed Retrofit response whose JSON body takes the shape of the server's
 * error answers. The JVM default locale is captured by each test instance and restored after each
 * test, because one test sets Arabic as the default.
 */
package com.telrovia.store.utils

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.view.View
import android.widget.EditText
import com.telrovia.store.R
import okhttp3.MediaType
import okhttp3.ResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ASQUtilsTest {

    private val application: Application = RuntimeEnvironment.getApplication()
    private val defaultLocale: Locale = Locale.getDefault()

    @After
    fun restoreLocale() {
        Locale.setDefault(defaultLocale)
    }

    private fun httpError(code: Int, body: String): HttpException =
        HttpException(Response.error<Any>(code, ResponseBody.create(MediaType.parse("application/json"), body)))

    // Error parsing

    @Test
    fun errorData_takesStatusAndMessageWithNumberedParameters() {
        // The numbered placeholder %1 is replaced by the first entry of the parameters array, and
        // errorCode is the HTTP status.
        val error = httpError(
            401, """{"message":"The consumer isn't authorized to access %1.","parameters":["Magento_Customer::self"]}"""
        )
        val errorData = ASQUtils.getErrorData(application, error)
        assertEquals(401, errorData.errorCode)
        assertEquals("The consumer isn't authorized to access Magento_Customer::self.", errorData.errorMessage)
    }

    @Test
    fun errorMessage_fillsNamedParameters() {
        // When parameters is an object, each %name placeholder is replaced by the value stored
        // under that name.
        val error = httpError(
            404, """{"message":"No such entity with %fieldName = %fieldValue","parameters":{"fieldName":"cartId","fieldValue":"12"}}"""
        )
        assertEquals("No such entity with cartId = 12", ASQUtils.getErrorMessage(application, error))
    }

    @Test
    fun errorBody_canBeReadForDataAndThenMessage() {
        val error = httpError(400, """{"message":"Invalid login"}""")
        assertEquals("Invalid login", ASQUtils.getErrorData(application, error).errorMessage)
        assertEquals("Invalid login", ASQUtils.getErrorMessage(application, error))
    }

    @Test
    fun errorMessage_offlineIsNoInternet() {
        val connectivityManager = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the shadowed ConnectivityManager report offline. Any
        // IOException then maps to the no-internet text with error code 0.
        shadowOf(connectivityManager).setActiveNetworkInfo(null)
        assertFalse(ASQUtils.isInternetOn(application))
        val errorData = ASQUtils.getErrorData(application, IOException("timeout"))
        assertEquals(application.getString(R.string.no_internet), errorData.errorMessage)
        assertEquals(0, errorData.errorCode)
    }

    // Input rules

    @Test
    fun emailValidator_acceptsAddressesOnly() {
        assertTrue(ASQUtils.emailValidator("jane.doe@shop.example"))
        assertFalse(ASQUtils.emailValidator("jane.doe"))
        assertFalse(ASQUtils.emailValidator("jane@"))
        // Empty and null input are rejected as well as malformed addresses.
        assertFalse(ASQUtils.emailValidator(""))
        assertFalse(ASQUtils.emailValidator(null))
    }

    @Test
    fun valueFromView_isNullForEmptyText() {
        val editText = EditText(application)
        // Text of only spaces counts as empty and gives null, and so does a plain View, which
        // holds no text.
        assertNull(ASQUtils.getValueFromView(editText))
        editText.setText("   ")
        assertNull(ASQUtils.getValueFromView(editText))
        editText.setText("abc")
        assertEquals("abc", ASQUtils.getValueFromView(editText))
        assertNull(ASQUtils.getValueFromView(View(application)))
    }

    // Prices

    @Test
    fun amountWithTax_addsThePercentage() {
        // 5% on 100 gives 105; a null amount gives 0, and a 0% rate returns the amount unchanged.
        assertEquals(105.0, ASQUtils.getAmountWithTax(100.0, 5F), 0.0)
        assertEquals(0.0, ASQUtils.getAmountWithTax(null, 5F), 0.0)
        assertEquals(10.0, ASQUtils.getAmountWithTax(10.0, 0F), 0.0)
    }

    @Test
    fun roundTwoDecimals_roundsHalfUpToThePrecision() {
        // 19.99 plus 15% is 22.9885, which rounds half up to 22.99 at two places.
        assertEquals("22.99", ASQUtils.roundTwoDecimals(application, ASQUtils.getAmountWithTax(19.99, 15F), 2))
        // As a double, 10.005 lies just below 10.005, so the expected 10.01 requires the rounding
        // to work from the decimal value rather than the binary one.
        assertEquals("10.01", ASQUtils.roundTwoDecimals(application, 10.005, 2))
        // An Int amount is accepted, a precision of 3 pads to three decimals, a null precision
        // gives two, and a null amount gives 0.00.
        assertEquals("1.000", ASQUtils.roundTwoDecimals(application, 1, 3))
        assertEquals("2.50", ASQUtils.roundTwoDecimals(application, 2.5, null))
        assertEquals("0.00", ASQUtils.roundTwoDecimals(application, null, 2))
    }

    @Test
    fun roundTwoDecimals_keepsAsciiDigitsInArabic() {
        // With Arabic as the default locale, a locale-aware formatter could produce Arabic-Indic
        // digits or another decimal sign. The expected text keeps ASCII digits and a dot.
        Locale.setDefault(Locale("ar"))
        assertEquals("12.50", ASQUtils.roundTwoDecimals(application, 12.5, 2))
    }

    // Language switch

    @Test
    fun setAppLanguage_switchesLocaleAndDirection() {
        // The locale is read from the returned context. Arabic must also set a right-to-left
        // layout direction, and switching back to English must restore left-to-right.
        val arabic = ASQUtils.setAppLanguage(application, "ar")
        assertEquals("ar", arabic.resources.configuration.locales[0].language)
        assertEquals(View.LAYOUT_DIRECTION_RTL, arabic.resources.configuration.layoutDirection)
        val english = ASQUtils.setAppLanguage(application, "en")
        assertEquals("en", english.resources.configuration.locales[0].language)
        assertEquals(View.LAYOUT_DIRECTION_LTR, english.resources.configuration.layoutDirection)
    }

    @Test
    fun languageCode_isEnglishUntilSaved() {
        // With nothing saved, the language code defaults to en.
        assertEquals("en", ASQPreference.getLanguageCode(application))
        ASQPreference.saveLanguageCode(application, "ar")
        assertEquals("ar", ASQPreference.getLanguageCode(application))
    }
}
