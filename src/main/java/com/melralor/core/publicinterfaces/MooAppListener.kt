/*
 * Callback contract for creation and start notifications, each taking no arguments.
 */
package com.melralor.core.publicinterfaces

interface MooAppListener {

    fun onCreate()

    fun onStart()

}
