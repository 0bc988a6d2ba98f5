/*
 * Wraps an RSA key pair held in the Android key store under one alias, generating it on
 * construction when the alias is absent. Encryption uses the public key from the entry's
 * certificate and decryption uses the private key, both with PKCS#1 padding. Each call reloads the
 * key store and looks up the entry again, so no key objects are kept between calls.
 */
package com.melralor.core.security.encryption.algorithm

import android.content.Context
import android.security.KeyPairGeneratorSpec

import java.math.BigInteger
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.interfaces.RSAPublicKey
import java.util.Calendar

import javax.crypto.Cipher
import javax.security.auth.x500.X500Principal

/**
 * Encryption helper class to simplify the encrypting and
 * decrypting of data using an RSA key generated via the
 * AndroidKeyStore.
 */
class Rsa(private val context: Context, private val masterKeyAlias: String) {
    init {
        val ks = KeyStore.getInstance(KEYSTORE_TYPE).apply { load(null) }

        // Generation runs only when the alias is missing, so later instances reuse the pair
        // already in the key store.
        if (!ks.containsAlias(masterKeyAlias)) {
            val spec = getKeyPairGeneratorSpec()
            val kpg = KeyPairGenerator.getInstance(ALGORITHM, KEYSTORE_TYPE)
            kpg.initialize(spec)
            kpg.genKeyPair()
        }
    }

    @Suppress("DEPRECATION")
    fun getKeyPairGeneratorSpec(): KeyPairGeneratorSpec {
        val start = Calendar.getInstance()
        // The certificate is valid from creation until twenty years later.
        val end = Calendar.getInstance().apply { add(Calendar.YEAR, 20) }
        return KeyPairGeneratorSpec.Builder(context)
            .setAlias(masterKeyAlias)
            .setSubject(X500Principal("CN=$masterKeyAlias CA Certificate"))
            .setSerialNumber(BigInteger.ONE)
            .setStartDate(start.time)
            .setEndDate(end.time)
            .build()
    }

    fun encrypt(bytes: ByteArray): ByteArray {
        val ks = KeyStore.getInstance(KEYSTORE_TYPE)
        val input = Cipher.getInstance(ALGORITHM_MODE_PADDING)
        ks.load(null)

        // The entry must be a private-key entry, since the cast throws otherwise.
        val privateKeyEntry =
            ks.getEntry(masterKeyAlias, null) as KeyStore.PrivateKeyEntry
        val publicKey = privateKeyEntry.certificate.publicKey as RSAPublicKey

        input.init(Cipher.ENCRYPT_MODE, publicKey)
        // With PKCS#1 padding, the input must be at least 11 bytes shorter than the key's modulus.
        return input.doFinal(bytes)
    }

    fun decrypt(payload: ByteArray): ByteArray {
        val ks = KeyStore.getInstance(KEYSTORE_TYPE)
        val output = Cipher.getInstance(ALGORITHM_MODE_PADDING)
        ks.load(null)

        val privateKeyEntry = ks.getEntry(masterKeyAlias, null) as KeyStore.PrivateKeyEntry
        output.init(Cipher.DECRYPT_MODE, privateKeyEntry.privateKey)
        return output.doFinal(payload)
    }

    companion object {
        private const val ALGORITHM = "RSA"
        /**
         * This evaluates to "RSA/ECB/PKCS1Padding".
         */
        private const val ALGORITHM_MODE_PADDING = "$ALGORITHM/ECB/PKCS1Padding"
        private const val KEYSTORE_TYPE = "AndroidKeyStore"
    }
}
