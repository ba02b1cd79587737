package com.branetec.mobile.checkout.internal.datamodel

import android.content.Context
import android.os.Build
import android.security.KeyPairGeneratorSpec
import android.util.Base64
import androidx.security.crypto.MasterKeys
import com.branetec.mobile.checkout.util.StringEncryptor
import java.math.BigInteger
import java.nio.ByteBuffer
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.util.Arrays
import java.util.Calendar
import java.util.GregorianCalendar
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.security.auth.x500.X500Principal

class EncryptionUtil {

    companion object {

        /**
         * Encrypts a string using AES 256 encryption.
         *
         * @param toEncrypt a string to be encrypted
         * @param context can be any context, it will not be leaked in any way
         * @return an encrypted value of [toEncrypt]
         */
        fun encrypt(toEncrypt: String, context: Context, name: String): String {
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                encryptLollipop(toEncrypt)
            } else {
                val cipher = Cipher.getInstance(CIPHERS)
                cipher.init(Cipher.ENCRYPT_MODE, getKey())
                // Reading the parameters back after init is the only way to learn the tag length
                // and the random nonce the keystore chose, and decrypt needs both.
                val parameters = cipher.parameters.getParameterSpec(GCMParameterSpec::class.java)
                val nonce = parameters.iv
                val tagSize = ByteBuffer.allocate(INT_SIZE_IN_BYTES)
                tagSize.putInt(parameters.tLen)
                val tagSizeBytes = tagSize.array()
                // Layout is a 4-byte big-endian tag length then the nonce. For example, a 128-bit
                // tag gives 00 00 00 80, and with a 12-byte nonce the array is 16 bytes.
                val encryptionParameters = ByteArray(tagSizeBytes.size + nonce.size)
                System.arraycopy(tagSizeBytes, 0, encryptionParameters, 0, tagSizeBytes.size)
                System.arraycopy(nonce, 0, encryptionParameters, tagSizeBytes.size, nonce.size)

                // Each call keeps these parameters under a key tied to [name], so a later call
                // under another name leaves them in place. The shared slot holds the latest set,
                // for values encrypted before per-name slots existed.
                val encryptionPreferences = context.getSharedPreferences(ENCRYPTION_PREFERENCES, Context.MODE_PRIVATE)
                val editor = encryptionPreferences.edit()
                editor.putString(GCM_PARAMETERS_KEY, Base64.encodeToString(encryptionParameters, Base64.NO_WRAP))
                editor.putString(GCM_PARAMETERS_KEY + "_" + name, Base64.encodeToString(encryptionParameters, Base64.NO_WRAP))
                // commit writes synchronously, so a decrypt run straight after this call reads
                // these parameters.
                editor.commit()

                val encrypted = cipher.doFinal(toEncrypt.toByteArray())
                return Base64.encodeToString(encrypted, Base64.NO_WRAP)
            }
        }

        /**
         * Decrypts a string using AES 256 decryption.
         *
         * @param toDecrypt a string to be decrypted
         * @param context can be any context, it will not be leaked in any way
         * @return a decrypted value of [toDecrypt]
         */
        fun decrypt(toDecrypt: String, context: Context, name: String): String? {
            return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                decryptLollipop(toDecrypt, context)
            } else {
                val encryptionPreferences = context.getSharedPreferences(ENCRYPTION_PREFERENCES, Context.MODE_PRIVATE)
                // If encrypt has never stored parameters, getString returns null and the decode
                // throws.
                val parameters = Base64.decode(encryptionPreferences.getString(GCM_PARAMETERS_KEY + "_" + name, null)
                    ?: encryptionPreferences.getString(GCM_PARAMETERS_KEY, null), Base64.NO_WRAP)
                // Must mirror the layout written in encrypt: 4 bytes of tag length, then the rest
                // is the nonce.
                val tagSizeBytes = Arrays.copyOfRange(parameters, 0, INT_SIZE_IN_BYTES)
                val tLen = ByteBuffer.wrap(tagSizeBytes).int
                val iv = Arrays.copyOfRange(parameters, INT_SIZE_IN_BYTES, parameters.size)

                val spec = GCMParameterSpec(tLen, iv)
                val cipher = Cipher.getInstance(CIPHERS)
                cipher.init(Cipher.DECRYPT_MODE, getKey(), spec)
                val decoded = Base64.decode(toDecrypt, Base64.NO_WRAP)
                // doFinal throws if the tag does not match, such as when the stored parameters
                // belong to a different ciphertext.
                return String(cipher.doFinal(decoded))
            }
        }

        /**
         * Creates an RSA key pair in the Android keystore under [LOLLIPOP_KEY_ALIAS]; it is only
         * reached on API < M.
         *
         * @param context can be any context, it will not be leaked in any way
         */
        private fun createKeyLollipop(context: Context) {
            val start = GregorianCalendar()
            val end = GregorianCalendar()
            // The certificate is valid from now for 30 years.
            end.add(Calendar.YEAR, 30)

            val spec =
                KeyPairGeneratorSpec.Builder(context)
                    .setAlias(LOLLIPOP_KEY_ALIAS)
                    .setSubject(X500Principal("CN=$LOLLIPOP_KEY_ALIAS"))
                    .setSerialNumber(BigInteger.valueOf(Math.abs(992859011).toLong()))
                    .setStartDate(start.time)
                    .setEndDate(end.time)
                    .build()
            val gen = KeyPairGenerator.getInstance("RSA", ANDROID_KEY_STORE)
            gen.initialize(spec)
            val keyPair = gen.generateKeyPair()
        }

        /**
         * Decrypts each "=="-separated chunk of [toDecrypt] with the private key from
         * [getPrivateKeyEntry] and joins the results; on any failure falls back to [StringEncryptor].
         *
         * @param toDecrypt a string to be decrypted
         * @return a decrypted string
         */
        private fun decryptLollipop(toDecrypt: String, context: Context): String {
            return try {
                // privateKey is null when the alias holds no private key entry; init then throws
                // and the fallback below runs.
                val privateKey = getPrivateKeyEntry(context)?.privateKey
                val cipher = Cipher.getInstance(LOLLIPOP_CIPHERS)
                cipher.init(Cipher.DECRYPT_MODE, privateKey)
                val split = toDecrypt.split("==")
                // One cipher is reused for every chunk; each doFinal resets it, and the chunk
                // results are joined in order.
                split.fold("") { decrypted, encryptedChunk ->
                    val decoded = Base64.decode(encryptedChunk, Base64.NO_WRAP)
                    val rawDecrypted = cipher.doFinal(decoded)
                    decrypted + String(rawDecrypted)
                }
            } catch (e: Throwable) {
                StringEncryptor().decrypt(toDecrypt)
            }
        }

        /**
         * Encrypts [toEncrypt] with [StringEncryptor].
         *
         * @param toEncrypt a string to be encrypted
         * @return an encrypted string
         */
        private fun encryptLollipop(toEncrypt: String): String {
            return StringEncryptor().encrypt(toEncrypt)
        }

        /**
         * Get or create an AES256 key.
         *
         * @return an AES Secret Key
         */
        private fun getKey(): SecretKey {
            // Returns the alias and creates the AES-256 GCM key on first use.
            val keyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
            val keyStore = KeyStore.getInstance(ANDROID_KEY_STORE)
            // The Android keystore has to be loaded with null before entries can be read.
            keyStore.load(null)
            val keyStoreEntry = keyStore.getEntry(keyAlias, null)
            // The cast throws if the alias holds anything other than a secret key.
            return (keyStoreEntry as KeyStore.SecretKeyEntry).secretKey
        }

        /**
         * Get or create the RSA key pair used for decrypting values on API < M.
         *
         * @return an RSA Private Key Entry
         */
        private fun getPrivateKeyEntry(context: Context): KeyStore.PrivateKeyEntry? {
            val ks = KeyStore.getInstance(ANDROID_KEY_STORE)
            ks.load(null)
            // The key pair is created lazily on first use.
            if (!ks.containsAlias(LOLLIPOP_KEY_ALIAS)) {
                createKeyLollipop(context)
            }
            val entry = ks.getEntry(LOLLIPOP_KEY_ALIAS, null)
            return if (entry is KeyStore.PrivateKeyEntry) {
                entry
            } else {
                null
            }
        }
    }
}

/**
 * These preference and alias names are persisted, so renaming them loses access to stored data.
 */
private const val ANDROID_KEY_STORE = "AndroidKeyStore"
private const val CIPHERS = "AES/GCM/NoPadding"
private const val ENCRYPTION_PREFERENCES = "ENCRYPTION_PREFS"
private const val GCM_PARAMETERS_KEY = "GCM_PARAMETERS"
private const val INT_SIZE_IN_BYTES = 4
private const val LOLLIPOP_CIPHERS = "RSA/ECB/PKCS1Padding"
private const val LOLLIPOP_KEY_ALIAS = "ENCRYPTION_KEY"
private const val RSA_BLOCK_SIZE = 245
