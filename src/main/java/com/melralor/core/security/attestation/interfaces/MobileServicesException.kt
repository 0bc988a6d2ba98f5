package com.melralor.core.security.attestation.interfaces

/** Type of exception when the mobile services are not available for the app */
class MobileServicesException(message: String) : Exception(message)
