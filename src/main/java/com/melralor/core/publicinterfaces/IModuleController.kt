package com.melralor.core.publicinterfaces

/**
 * Declares no members, so any class can implement it freely.
 */
interface IModuleController {
    /* TODO -> Enforce generalised methods for all modules contracts */
}
