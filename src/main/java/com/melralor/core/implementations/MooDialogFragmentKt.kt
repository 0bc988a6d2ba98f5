@file:JvmName("MooDialogFragmentKt")

package com.melralor.core.implementations

import android.os.Bundle

import com.melralor.core.theme.MooViewResources

/**
 * The builder runs first, so any "viewResources" entry it puts is overwritten.
 */
fun <T : MooDialogFragment> T.newInstance(viewResources: MooViewResources, argsBuilder: Bundle.() -> Unit): T {
    val args = Bundle().apply(argsBuilder)
    args.putSerializable("viewResources", viewResources)

    arguments = args
    return this
}

/**
 * moduleId and templateId replace builder entries under those keys; templateKey can only come from
 * the builder.
 */
fun <T : MooDialogFragment> T.newInstance(moduleId: String, templateId: String, argsBuilder: Bundle.() -> Unit): T {
    val args = Bundle().apply(argsBuilder)
    args.putString("moduleId", moduleId)
    args.putString("templateId", templateId)

    arguments = args
    return this
}
