/*
 * Turns a plain key into an encrypted string and back through the injected StringEncryptor.
 * generateKey wraps the key between fixed literal strings, reverses the result and encrypts it.
 * getKey decrypts, trims and deletes those literals wherever they occur.
 */
package com.branetec.mobile.library.checkout.util

import android.util.Base64

class ApiKeyUtils(private val stringEncryptor: StringEncryptor) {

    private fun base64EncodedString(bytes: ByteArray): String {
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    @Throws(Exception::class)
    fun generateKey(key: String): String {
        val keyBuilder = StringBuilder()
        keyBuilder.append("359").append(base64EncodedString("".toByteArray()).lowercase()).append(key).append("4034")
        keyBuilder.reverse()
        val hiddenKey = keyBuilder.toString()
        return stringEncryptor.encrypt(hiddenKey)
    }

    fun getKey(hiddenKey: String): String? {
        // Extract the key from the hidden key.
        val internalKey = stringEncryptor.decrypt(hiddenKey)
        val key = internalKey.trim().replace("359", "").replace(base64EncodedString("".toByteArray()).lowercase(), "").replace("4034", "")
        return key
    }
}
