/*
 * Wraps a key between fixed numeric markers and an encoded segment, reverses the result and
 * encrypts it with the injected StringEncryptor; getKey decrypts a stored value, trims it and
 * strips those same markers.
 */
package com.branetec.mobile.checkout.util

import android.util.Base64

/**
 * Util class to generate an api key.
 */
class ApiKeyUtils(private val stringEncryptor: StringEncryptor) {

    private fun base64EncodedString(bytes: ByteArray): String {
        return Base64.encodeToString(bytes, Base64.NO_WRAP)
    }

    @Throws(Exception::class)
    fun generateKey(key: String): String {
        val apiKey = StringBuilder()
        apiKey.append(359)
        apiKey.append(base64EncodedString(ByteArray(0)).toLowerCase())
        apiKey.append(key)
        apiKey.append(4034)
        // The whole assembled string is reversed, markers included, before it is encrypted.
        apiKey.reverse()
        return stringEncryptor.encrypt(apiKey.toString())
    }

    fun getKey(hiddenKey: String): String? {
        val decryptedApiKey = stringEncryptor.decrypt(hiddenKey).trim()

        // replace removes every occurrence of each marker, wherever it appears in the decrypted
        // text.
        var apiKey = decryptedApiKey.replace(359.toString(), "")
        apiKey = apiKey.replace(base64EncodedString(ByteArray(0)).toLowerCase(), "")
        apiKey = apiKey.replace(4034.toString(), "")

        return apiKey
    }
}
