package com.melralor.core.implementations

/**
 * Stages of application boot.
 */
enum class BootState {
    /**
     * softInitializing starts at NONE.
     */
    NONE, BOOTING, COMPLETED
}
