/*
 * Gives Kotlin's property-reference machinery access to the progressDialog field of one
 * ComposeDetailListFragment. get and set work through the receiver captured at construction.
 * Owner, name and signature describe that property for reflection.
 */
package com.melralor.messagescanvas.templates.composeDetail.ui

import com.melralor.core.ui.components.MooProgressDialog
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.reflect.KDeclarationContainer

// Bound reference to the fragment's progressDialog property
internal class ProgressDialogRef3(fragment : ComposeDetailListFragment) : MutablePropertyReference0(fragment)  {
    override fun get(): Any? {
        return (receiver as ComposeDetailListFragment).progressDialog
    }

    /**
     * A value that is null or not a MooProgressDialog makes the cast throw instead of being
     * stored.
     */
    override fun set(value: Any?) {
        (receiver as ComposeDetailListFragment).progressDialog = value as MooProgressDialog
    }

    override fun getOwner(): KDeclarationContainer {
        return ComposeDetailListFragment::class
    }

    override fun getName(): String {
        return "progressDialog"
    }

    /**
     * JVM descriptor of the getter: getProgressDialog takes no arguments and returns
     * MooProgressDialog.
     */
    override fun getSignature(): String {
        return "getProgressDialog()Lcom/melralor/core/ui/components/MooProgressDialog;"
    }
}
