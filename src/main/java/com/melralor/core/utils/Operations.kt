package com.melralor.core.utils

/**
 * Exposes a map from string keys to nullable Boolean flags.
 */
interface Operations {
    val operations: Map<String, Boolean?>
}
