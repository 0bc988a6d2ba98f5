@file:JvmName("AttestationClientKt")

package com.melralor.core.security.attestation

import com.google.android.gms.tasks.Task
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

/**
 * Suspends until one listener fires. It is not cancellable, and a failed Task resumes with its
 * exception.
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
