package com.melralor.core.network.publicinterfaces

enum class ErrorType {
    SERVER_ERROR
}
