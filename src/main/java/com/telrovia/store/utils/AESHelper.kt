/*
 * Encrypts and decrypts strings with AES, using a key made directly from the bytes of a secret
 * string, and carries the result as Base64 text. getEncryptedPassword runs generateKey, then
 * encryptMsg, then Base64 encoding. getDecryptedPassword reverses these steps: it Base64-decodes
 * the text, then calls decryptMsg with a key built the same way. A value round-trips only when
 * both calls get the same encryptionKey string.
 */
package com.telrovia.store.utils

import android.util.Base64
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.security.InvalidAlgorithmParameterException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.security.spec.InvalidKeySpecException
import java.security.spec.InvalidParameterSpecException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object AESHelper {

    @Throws(NoSuchAlgorithmException::class, InvalidKeySpecException::class)
    fun generateKey(secret: String): SecretKey {
        // The key is the raw UTF-8 bytes of secret, neither hashed nor derived, so it must be 16,
        // 24 or 32 bytes long for AES-128, 192 or 256. Other lengths are accepted here but make
        // cipher.init throw InvalidKeyException. For example, a 16-character ASCII secret gives a
        // 16-byte AES-128 key.
        return SecretKeySpec(secret.toByteArray(), "AES")
    }

    @Throws(
        NoSuchAlgorithmException::class,
        NoSuchPaddingException::class,
        InvalidKeyException::class,
        InvalidParameterSpecException::class,
        IllegalBlockSizeException::class,
        BadPaddingException::class,
        UnsupportedEncodingException::class
    )
    fun encryptMsg(message: String, secret: SecretKey): ByteArray {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, secret)
        // PKCS5 padding always adds 1 to 16 bytes, so the output is the next multiple of 16 above
        // the input length: a 5-byte message gives 16 bytes, and a 16-byte message gives 32.
        return cipher.doFinal(message.toByteArray(Charset.forName("UTF-8")))
    }

    @Throws(
        NoSuchPaddingException::class,
        NoSuchAlgorithmException::class,
        InvalidParameterSpecException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        UnsupportedEncodingException::class
    )
    fun decryptMsg(cipherText: ByteArray, secret: SecretKey): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, secret)
        // Input whose length is not a multiple of 16 throws IllegalBlockSizeException; a wrong key
        // or altered bytes usually fail the padding check with BadPaddingException.
        return String(cipher.doFinal(cipherText), Charset.forName("UTF-8"))
    }

    @Throws(
        UnsupportedEncodingException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class,
        InvalidParameterSpecException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun getEncryptedPassword(password: String, encryptionKey: String): String {
        // Base64.DEFAULT inserts line breaks into the text, and the DEFAULT decode in
        // getDecryptedPassword accepts them.
        return Base64.encodeToString(encryptMsg(password, generateKey(encryptionKey)), Base64.DEFAULT)
    }

    @Throws(
        UnsupportedEncodingException::class,
        InvalidAlgorithmParameterException::class,
        InvalidKeyException::class,
        NoSuchAlgorithmException::class,
        InvalidKeySpecException::class,
        InvalidParameterSpecException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class,
        NoSuchPaddingException::class
    )
    fun getDecryptedPassword(encryptedPassword: String, encryptionKey: String): String {
        return decryptMsg(Base64.decode(encryptedPassword, Base64.DEFAULT), generateKey(encryptionKey))
    }
}
