@file:JvmName("MooFragmentKt")

package com.melralor.core.implementations

import android.os.Bundle

/**
 * Replaces any existing arguments with a new bundle and returns the same instance for chaining.
 */
fun <T: MooFragment> T.newInstance(argsBuilder: Bundle.() -> Unit) : T{
    val bundle = Bundle()
    bundle.argsBuilder()
    this.arguments = bundle
    return this
}
