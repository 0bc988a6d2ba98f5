/*
 * Application contract with separate initialize and start steps, neither returning anything.
 */
package com.melralor.core.publicinterfaces

interface MooApplication {

    fun initialize()

    fun start()

}
