package com.melralor.core.network.connector.passport.utils

import com.melralor.core.security.encryption.toByteArray
import com.melralor.core.security.encryption.toHexString

import java.nio.charset.Charset
import java.security.MessageDigest

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object Aes256Cbc {

    // key: SHA-256 hash of the passphrase
    // iv: sixteen ASCII '0' characters
    // encoding: Hex

    private const val ALGORITHM = "AES"
    private const val TRANSFORMATION = "AES/CBC/PKCS7Padding"
    private const val ALGORITHM_DIGEST = "SHA-256"
    private const val CHARSET = "UTF-8"

    /**
     * Encrypts the text specified with the SHA-256 hashed passphrase.
     *
     * @param plainText
     * @param passphrase
     *
     * @return Hex String
     */
    fun encrypt(plainText: String, passphrase: String): String {

        try {
            // prepare key
            val keyBytes: ByteArray = passphrase.toByteArray(
                charset(CHARSET)
            )
            val keyHash = MessageDigest.getInstance(
                ALGORITHM_DIGEST
            ).digest(keyBytes)
            val keySpec = SecretKeySpec(keyHash, ALGORITHM)

            // prepare cipher
            val cipher = Cipher.getInstance(TRANSFORMATION)

            // create IV
            // 48 == 0x30 == '0' ASCII
            val iv = ByteArray(16)
            for (i in 0 until 16) {
                iv[i] = 0x30
            }
            // prepare IV
            val ivSpec = IvParameterSpec(iv)

            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec)
            val encrypted = cipher.doFinal(plainText.toByteArray(
                charset(CHARSET)
            ))
            return encrypted.toHexString()
        } catch (e: Exception) {
            e.printStackTrace()
            throw Exception("wrong input")
        }
    }

    /**
     * Decrypts the text specified.
     *
     * @param encryptedText
     * @param passphrase
     *
     * @return Plain Text String
     */
    fun decrypt(encryptedText: String, passphrase: String): String {

        try {
            // prepare key
            val keyBytes: ByteArray = passphrase.toByteArray(
                charset(CHARSET)
            )
            val keyHash = MessageDigest.getInstance(
                ALGORITHM_DIGEST
            ).digest(keyBytes)
            val keySpec = SecretKeySpec(keyHash, ALGORITHM)

            // prepare cipher
            val cipher = Cipher.getInstance(TRANSFORMATION)

            // create IV
            // 48 == 0x30 == '0' ASCII
            val iv = ByteArray(16)
            for (i in 0 until 16) {
                iv[i] = 0x30
            }

            // prepare IV
            val ivSpec = IvParameterSpec(iv)

            // hex string to bytes
            val encryptedBytes = encryptedText.toByteArray()

            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec)
            val decrypted = cipher.doFinal(encryptedBytes)
            return String(decrypted, Charset.forName(CHARSET))
        } catch (e: Exception) {
            e.printStackTrace()
            throw Exception("wrong key")
        }
    }
}
