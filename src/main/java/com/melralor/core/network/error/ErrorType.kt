package com.melralor.core.network.error

/**
 * Network Error types
 */
enum class ErrorType {
    CONNECTIVITY, // connection problem
    CONTRACT, // response contract differs from client
    TIMEOUT, // connection times out
    SERVER, // server error
    FORBIDDEN // unauthorized access
}
