/*
 * Lifecycle hooks for MooActivity events, each a no-op by default, so implementers override only
 * what they need.
 */
package com.melralor.core.implementations

import android.os.Bundle

interface MooActivityCallbacks {

    fun onCreated(activity: MooActivity?, savedInstanceState: Bundle?) = Unit

    fun onStarted(activity: MooActivity?) = Unit

    fun onResumed(activity: MooActivity?) = Unit

    fun onPaused(activity: MooActivity?) = Unit
}
