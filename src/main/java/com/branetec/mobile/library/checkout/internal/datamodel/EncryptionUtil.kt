/*
 * Encrypts and decrypts strings with AES-GCM under the AES-256 master key held in the Android
 * Keystore, and returns the ciphertext as Base64. encrypt lets the cipher pick its parameters and
 * stores tag length plus IV in shared preferences, both under a shared key and under a key for the
 * given name, before it encrypts. decrypt reads the per-name entry first, falls back to the shared
 * one, and rebuilds the GCMParameterSpec from it. The same name must be passed to both calls, and
 * encrypt must have run for that name first.
 */
package com.branetec.mobile.library.checkout.internal.datamodel

import android.content.Context
import android.util.Base64
import androidx.security.crypto.MasterKeys
import java.io.IOException
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.KeyStore
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec

private const val ENCRYPTION_PREFERENCES = "ENCRYPTION_PREFS"
private const val GCM_PARAMETERS_KEY = "GCM_PARAMETERS"
private const val RSA_BLOCK_SIZE = 245
private const val ANDROID_KEY_STORE = "AndroidKeyStore"
private const val CIPHERS = "AES/GCM/NoPadding"
/**
 * Width of the tag-length prefix at the front of the stored GCM parameter blob.
 */
private const val INT_SIZE_IN_BYTES = 4

class EncryptionUtil {

    companion object {

        @Throws(IOException::class, GeneralSecurityException::class)
        private fun getKey(): SecretKey {
            // Creates the master key in the keystore on first use and returns its alias on every
            // call.
            val alias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE)
            // An AndroidKeyStore instance must be loaded before getEntry can be called; it takes
            // no stream or password.
            keyStore.load(null)
            // The cast throws if the alias has no entry or the entry is not a secret key.
            val secretKeyEntry = keyStore.getEntry(alias, null) as KeyStore.SecretKeyEntry
            return secretKeyEntry.secretKey
        }

        @Throws(GeneralSecurityException::class, IOException::class)
        fun decrypt(toDecrypt: String, context: Context, name: String): String? {
            val preferences = context.getSharedPreferences(ENCRYPTION_PREFERENCES, 0)
            // Each encrypt call keeps its GCM parameters under a key tied to the name it is given,
            // so a later encrypt under another name leaves them in place. The shared entry holds
            // the most recent set, for values encrypted before per-name entries existed.
            val encryptedGCMParameters = preferences.getString(GCM_PARAMETERS_KEY + "_" + name, null)
                ?: preferences.getString(GCM_PARAMETERS_KEY, null)
            // Blob layout is a 4-byte big-endian tag length in bits followed by the IV. For
            // example, a 128-bit tag and a 12-byte IV give a 16-byte blob, so tLength is 128 and
            // the IV is bytes 4 to 15.
            val gcmBytes = Base64.decode(encryptedGCMParameters, Base64.NO_WRAP)
            val tLength = ByteBuffer.wrap(gcmBytes.copyOfRange(0, INT_SIZE_IN_BYTES)).int
            val gcmParameter = GCMParameterSpec(tLength, gcmBytes.copyOfRange(INT_SIZE_IN_BYTES, gcmBytes.size))
            val cipher = Cipher.getInstance(CIPHERS)
            // If another value has since been encrypted under the same name, the stored IV no
            // longer matches this ciphertext and doFinal fails the GCM tag check.
            cipher.init(Cipher.DECRYPT_MODE, getKey(), gcmParameter)
            val decrypted = cipher.doFinal(Base64.decode(toDecrypt, Base64.NO_WRAP))
            // Kotlin's String(ByteArray) and toByteArray() both default to UTF-8, so the text
            // survives the round trip.
            return String(decrypted)
        }

        @Throws(GeneralSecurityException::class, IOException::class)
        fun encrypt(toEncrypt: String, context: Context, name: String): String {
            val keyCipher = Cipher.getInstance(CIPHERS)
            // No parameters are passed, so the cipher generates a fresh IV for this call.
            keyCipher.init(Cipher.ENCRYPT_MODE, getKey())
            val gcmParameterSpec = keyCipher.parameters.getParameterSpec(GCMParameterSpec::class.java) as GCMParameterSpec
            val gcmParams = gcmParameterSpec.iv
            // Stored as tag length followed by IV so decrypt can rebuild the GCM parameters
            val tBytes = ByteBuffer.allocate(INT_SIZE_IN_BYTES).putInt(gcmParameterSpec.tLen).array()
            val finalGcmBytes = ByteArray(tBytes.size + gcmParams.size)
            System.arraycopy(tBytes, 0, finalGcmBytes, 0, tBytes.size)
            System.arraycopy(gcmParams, 0, finalGcmBytes, tBytes.size, gcmParams.size)
            // commit writes synchronously, so the parameters are stored before the ciphertext is
            // returned. The shared entry is overwritten by every call.
            context.getSharedPreferences(ENCRYPTION_PREFERENCES, 0).edit().let {
                it.putString(GCM_PARAMETERS_KEY, Base64.encodeToString(finalGcmBytes, Base64.NO_WRAP))
                it.putString(GCM_PARAMETERS_KEY + "_" + name, Base64.encodeToString(finalGcmBytes, Base64.NO_WRAP))
                it.commit()
            }
            val bytes = toEncrypt.toByteArray()
            val encrypted = keyCipher.doFinal(bytes)
            return Base64.encodeToString(encrypted, Base64.NO_WRAP)
        }
    }
}
