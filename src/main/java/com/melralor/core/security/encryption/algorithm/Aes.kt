package com.melralor.core.security.encryption.algorithm

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.util.Base64

import javax.crypto.Cipher
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Encryption helper class to simplify the encrypting and
 * decrypting of data using a device-specific AES key
 * generated via [KeyGenerator].
 *
 * This key is encrypted using an RSA key via the
 * AndroidKeyStore.
 *
 * Pass a preferences name to use for storing the AES
 * key. If no name is passed then we will use
 * [PreferenceManager.getDefaultSharedPreferences].
 */
class Aes(context: Context, private val masterKeyAlias: String, prefName: String? = null) {
    private val rsa = Rsa(context, masterKeyAlias)
    private val sharedPreferences: SharedPreferences

    init {
        sharedPreferences = if (prefName != null) context.getSharedPreferences(prefName, 0)
        else PreferenceManager.getDefaultSharedPreferences(context)

        if (!sharedPreferences.contains(masterKeyAlias)) generateNewKey()
    }

    private fun getMasterKey(): SecretKey? {
        val edb = sharedPreferences.getString(masterKeyAlias, null)
            ?: return null

        return try {
            getDecryptedKey(edb)
        } catch (e: Exception) {
            generateNewKey()
        }
    }

    private fun generateNewKey(): SecretKey {
        val keyGen = KeyGenerator.getInstance(ALGORITHM)
        keyGen.init(256)
        val sk = keyGen.generateKey()
        val ksk = sk.encoded
        val edb = Base64.encodeToString(rsa.encrypt(ksk), Base64.DEFAULT)

        with(sharedPreferences.edit()) {
            putString(masterKeyAlias, edb)
            apply()
        }
        return sk
    }

    private fun getDecryptedKey(encodedKey: String): SecretKey {
        val encrypted = Base64.decode(encodedKey, Base64.DEFAULT)
        val decrypted = rsa.decrypt(encrypted)
        return SecretKeySpec(decrypted, ALGORITHM)
    }

    /**
     * Get a [Cipher] that will be used in either encrypt mode
     * or decrypt mode.
     *
     * @param mode - Either [Cipher.ENCRYPT_MODE] or [Cipher.DECRYPT_MODE].
     *
     * @return The [Cipher] to be used.
     */
    fun getCipher(mode: Int = Cipher.ENCRYPT_MODE): Cipher {
        val cipher = Cipher.getInstance(ALGORITHM_MODE_PADDING)
        cipher.init(mode, getMasterKey())
        return cipher
    }

    /**
     * Encrypt a ByteArray using the AES master key.
     *
     * @param bytes - The [ByteArray] to be encrypted.
     *
     * @return The encrypted data.
     */
    fun encrypt(bytes: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(ALGORITHM_MODE_PADDING)
        cipher.init(Cipher.ENCRYPT_MODE, getMasterKey())
        return cipher.doFinal(bytes)
    }

    /**
     * Encrypt a String using the AES master key.
     *
     * @param text - The [String] to be encrypted.
     *
     * @return The encrypted data.
     */
    fun encrypt(text: String): ByteArray {
        return encrypt(text.toByteArray())
    }

    /**
     * Decrypt a ByteArray using the AES master key.
     *
     * @param payload - The [ByteArray] to be decrypted.
     *
     * @return The decrypted data.
     */
    fun decrypt(payload: ByteArray): ByteArray {
        val cipher = Cipher.getInstance(ALGORITHM_MODE_PADDING)
        cipher.init(Cipher.DECRYPT_MODE, getMasterKey())
        return cipher.doFinal(payload)
    }

    companion object {
        private const val ALGORITHM = "AES"
        private const val ALGORITHM_MODE_PADDING = "AES/ECB/PKCS7Padding"
    }
}
