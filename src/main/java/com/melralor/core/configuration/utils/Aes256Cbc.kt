/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, using the SHA-256 digest
 * of a passphrase as the key; the digest is 32 bytes, so this is AES-256. encrypt and decrypt each
 * build a new key and cipher on every call, with an IV of 16 zero bytes, and encrypt returns the
 * ciphertext as hex through toHexString. getCipher instead returns a ready-to-use Cipher whose key
 * and IV come from the application package name and the build version code.
 */
package com.melralor.core.configuration.utils

import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.BuildConfig
import com.melralor.core.security.encryption.toByteArray
import com.melralor.core.security.encryption.toHexString
import java.nio.charset.Charset
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object Aes256Cbc {

    /**
     * Mode and padding are fixed here, so every cipher built in this object pads the same way.
     */
    private const val TRANSFORMATION = "AES/CBC/PKCS7Padding"
    private const val ALGORITHM_DIGEST_AES = "SHA-256"
    private const val ALGORITHM = "AES"
    private const val CHARSET = "UTF-8"
    private const val ALGORITHM_DIGEST_MD5 = "MD5"

    /**
     * take all character to encrypt
     * @param [plainText] text to encrypt
     * @param [passphrase] passhrase to encrypt
     * @return encrypted text
     */
    @Throws(Exception::class)
    fun encrypt(plainText: String, passphrase: String): String {
        try {
            // Hashing the UTF-8 passphrase turns a passphrase of any length into a 32-byte key,
            // and the same passphrase always gives the same key.
            val key: SecretKey = SecretKeySpec(MessageDigest.getInstance(ALGORITHM_DIGEST_AES).digest(passphrase.toByteArray(Charset.forName(CHARSET))), ALGORITHM)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            val iv = IvParameterSpec(ByteArray(16))
            cipher.init(Cipher.ENCRYPT_MODE, key, iv)
            val encodedBytes = cipher.doFinal(plainText.toByteArray(Charset.forName(CHARSET)))
            return encodedBytes.toHexString()
        } catch (e: Exception) {
            e.printStackTrace()
            // The original exception is only printed; the thrown Exception carries no cause.
            throw Exception("wrong input")
        }

    }

    /**
     *  take all character to decrypt
     * @param [encryptedText] text to decrypt
     * @param [passphrase] passhrase to decrypt
     * @return decrypted text
     */
    @Throws(Exception::class)
    fun decrypt(encryptedText: String, passphrase: String): String {
        try {
            val key: SecretKey = SecretKeySpec(MessageDigest.getInstance(ALGORITHM_DIGEST_AES).digest(passphrase.toByteArray(Charset.forName(CHARSET))), ALGORITHM)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            val iv = IvParameterSpec(ByteArray(16))
            val bytes = encryptedText.toByteArray()
            cipher.init(Cipher.DECRYPT_MODE, key, iv)
            val decodedBytes = cipher.doFinal(bytes)
            return String(decodedBytes, Charset.forName(CHARSET))
        } catch (e: Exception) {
            e.printStackTrace()
            // Any failure, whether a bad key, bad padding or bad input, ends up as this single
            // message.
            throw Exception("wrong key")
        }

    }

    /**
     *get an extern cipher
     * @param [mode] Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE
     * @return Cipher
     */
    fun getCipher(mode: Int = Cipher.ENCRYPT_MODE): Cipher {
        // The key is the SHA-256 digest of the package name, so it is the same for every install
        // of the same package.
        val key: SecretKey = SecretKeySpec(MessageDigest.getInstance(ALGORITHM_DIGEST_AES).digest(AndroidApplication.applicationContext().packageName.toByteArray(Charset.forName(CHARSET))), ALGORITHM)
        // MD5 yields 16 bytes, which is exactly the AES block size that CBC needs for its IV, and
        // a given version code always maps to the same IV.
        val iv = IvParameterSpec(MessageDigest.getInstance(ALGORITHM_DIGEST_MD5).digest(BuildConfig.VERSION_CODE.toString().toByteArray(Charset.forName(CHARSET))))
        return Cipher.getInstance(TRANSFORMATION).apply {
            init(mode, key, iv)
        }
    }
}
