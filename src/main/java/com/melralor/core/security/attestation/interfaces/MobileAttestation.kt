package com.melralor.core.security.attestation.interfaces

abstract class MobileAttestation {
    /**
     * Makes the call to the mobile services and returns the attestation
     */
    open suspend fun requestAttestation() : String? {
        // Subclasses must override this. Calling the base version throws NotImplementedError.
        TODO("Must be implemented")
    }

    interface MobileAttestationListener {
        fun onSuccess(result: String)
        fun onFailure(exception: Exception)
    }
}
