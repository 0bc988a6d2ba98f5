/*
 * Derives an AES key from a password with PBKDF2 and encrypts or decrypts byte arrays with AES in
 * CBC mode, keeping the random IV in front of the ciphertext.
 */
package com.melralor.core.implementations

import java.security.SecureRandom

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

internal class MooEncrypter {
    fun generateKey(password: String): SecretKeySpec {
        val random = SecureRandom()
        val salt = ByteArray(32)
        random.nextBytes(salt)
        val pwd = password.toCharArray()

        // The key uses 1000 iterations and a 128-bit output, with the 32-byte salt drawn fresh on
        // each call.
        val spec = PBEKeySpec(pwd, salt, 1000, 128)
        val factory: SecretKeyFactory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
        val key = factory.generateSecret(spec)
        val encodedKey = key.encoded

        return SecretKeySpec(encodedKey, "AES")
    }


    fun encodeFile(key: SecretKeySpec, fileData: ByteArray): ByteArray {
        val iv = ByteArray(IV_SIZE)
        SecureRandom().nextBytes(iv)
        val ivParam = IvParameterSpec(iv)
        val instance = Cipher.getInstance("AES/CBC/PKCS5Padding")
        instance.init(Cipher.ENCRYPT_MODE, key, ivParam)

        // The output is the 16-byte IV followed by the PKCS5-padded ciphertext: a 20-byte input
        // pads to 32 bytes, giving 48 bytes in all.
        return iv + instance.doFinal(fileData)
    }

    fun decodeFile(key: SecretKeySpec, fileData: ByteArray): ByteArray{
        require(fileData.size >= IV_SIZE) { "Encrypted data is too short" }
        // The first 16 bytes are read back as the IV, and only the remainder is decrypted.
        val ivParam = IvParameterSpec(fileData, 0, IV_SIZE)
        val instance = Cipher.getInstance("AES/CBC/PKCS5Padding")
        instance.init(Cipher.DECRYPT_MODE, key, ivParam)

        return instance.doFinal(fileData, IV_SIZE, fileData.size - IV_SIZE)
    }

    private companion object {
        const val IV_SIZE = 16
    }
}
