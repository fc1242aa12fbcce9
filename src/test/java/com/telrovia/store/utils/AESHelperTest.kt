/*
 * Checks that AESHelper's password encryption round-trips with the same key and produces text
 * different from the input, and that decrypting with another key of the same length fails with
 * BadPaddingException. The plain Application in @Config keeps the app's own application class out
 * of these tests.
 */
package com.telrovia.store.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import javax.crypto.BadPaddingException

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AESHelperTest {

    private val key = "0123456789abcdef"

    @Test
    fun savedPasswordDecryptsToWhatWasEncrypted() {
        val saved = AESHelper.getEncryptedPassword("Secret#123", key)
        assertNotEquals("Secret#123", saved)
        assertEquals("Secret#123", AESHelper.getDecryptedPassword(saved, key))
    }

    @Test(expected = BadPaddingException::class)
    fun anotherKeyCannotDecrypt() {
        AESHelper.getDecryptedPassword(AESHelper.getEncryptedPassword("Secret#123", key), "fedcba9876543210")
    }
}
