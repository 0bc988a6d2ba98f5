package com.melralor.core.publicinterfaces

/**
 * Implementers must supply refresh; onResume and onPause default to doing nothing.
 */
interface HostToWidget {
    fun refresh()
    /* TODO: Verify needed functionalities Between HOST & BUS */
    fun onResume() { }
    fun onPause() {}
}
