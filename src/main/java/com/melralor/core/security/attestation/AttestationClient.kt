/*
 * Obtains a SafetyNet device attestation and returns its JWS string, or null when it can't.
 * Construction checks Google Play Services and only shows a long toast if they are unavailable, so
 * the client is still created. requestAttestation makes a new random nonce and needs the
 * google_api_key resource. It then suspends on the Play Services task through the Task.await
 * extension, which turns the task's listeners into a coroutine result or exception. Each error is
 * logged and returned as null rather than thrown.
 */
package com.melralor.core.security.attestation

import android.content.Context
import android.widget.Toast
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.safetynet.SafetyNet
import com.google.android.gms.tasks.Task
import com.melralor.core.implementations.BuildConfig
import com.melralor.core.implementations.MooLog
import com.melralor.core.implementations.theme.MooResources
import com.melralor.core.security.attestation.interfaces.MobileAttestation
import com.melralor.core.utils.capitalizeWords
import com.melralor.core.utils.showAsToast
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.security.SecureRandom
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/** Handles mobile attestation obtained via Google SafetyNet. */
class AttestationClient(

    private val context: Context

) : MobileAttestation() {

    companion object {
        const val TAG = "GoogleAttestation"
    }

    /**
     * Read once at construction; if the resource is missing, every requestAttestation call returns
     * null.
     */
    private val apiKey = MooResources.getStringOrNull("google_api_key")

    init {

        if (GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(context) != ConnectionResult.SUCCESS
        ) {

            val message = MooResources.getStringOrNull("mobileServiceError")?.format(BuildConfig.MOBILE_SERVICE?.capitalizeWords())

            message?.showAsToast(Toast.LENGTH_LONG)
        }

    }
    /**
     * Calls the SafetyNet attest API to attempt to validate that this device is genuine.
     *
     * Returns the JWS result of the attestation, or null if it could not be obtained.
     */
    override suspend fun requestAttestation(): String? {

        // Each call gets its own nonce, so no random bytes are reused between requests.
        val nonce = getRequestNonce() ?: return null

        if (apiKey == null) {
            return null
        }

        try {

            val response = SafetyNet.getClient(context).attest(nonce, apiKey).await()

            return response.jwsResult

        } catch (exception : Exception) {

            // An ApiException carries the Play Services status code, which is logged for
            // diagnosis.
            if (exception is ApiException) {
                MooLog.e(TAG, "Error obtaining attestation from Play Services. Is the API enabled? (statusCode: ${exception.statusCode})", exception)
            } else {
                MooLog.e(TAG, "Error obtaining mobile attestation from Play Services.", exception)
            }

            return null
        }

    }

    /**
     * Fills 24 bytes from SecureRandom and returns a copy taken from the stream; a write failure
     * gives null.
     */
    private fun getRequestNonce(): ByteArray? {
        val byteStream = ByteArrayOutputStream()
        val bytes = ByteArray(24)
        SecureRandom().nextBytes(bytes)
        try {
            byteStream.write(bytes)
        } catch (e: IOException) {
            return null
        }

        return byteStream.toByteArray()
    }

}

/**
 * Suspends until the task succeeds, resuming with its result, or fails, rethrowing its exception
 * into the caller's try block.
 */
suspend fun <TResult> Task<TResult>.await(): TResult =
    suspendCoroutine { continuation ->
        addOnSuccessListener {

            continuation.resume(it)

        }

        addOnFailureListener {
            continuation.resumeWithException(it)
        }
    }
