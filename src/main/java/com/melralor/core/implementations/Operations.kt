package com.melralor.core.implementations

/**
 * Operations are expected to be implemented by enums; the name is the enum constant's name.
 */
interface Operations {
    /**
     * Throws ClassCastException if the implementer is not an enum.
     */
    fun getName() : String {
        return (this as Enum<*>).name
    }
}
