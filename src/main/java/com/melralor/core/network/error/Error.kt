package com.melralor.core.network.error

/**
 * Network Error class
 */
class Error constructor(
    val type: ErrorType,
    val exception: Throwable? = null,
    var message: String? = null,
    var code: String? = null,
    var url: String? = null
) {
}
