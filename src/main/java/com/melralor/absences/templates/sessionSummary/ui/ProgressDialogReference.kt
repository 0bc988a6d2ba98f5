/*
 * Wraps the fragment's progressDialog as a Kotlin mutable property reference. get and set cast the
 * stored receiver to the fragment, then read or write the property.
 */
package com.melralor.absences.templates.sessionSummary.ui

import com.melralor.core.ui.components.MooProgressDialog
import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

// Bound reference to the fragment's progressDialog property.
internal class ProgressDialogReference(fragment: AttendanceSessionSummaryFragment) :
    MutablePropertyReference0(fragment) {
    override fun get(): Any? = (receiver as AttendanceSessionSummaryFragment).progressDialog
    override fun set(value: Any?) {
        (receiver as AttendanceSessionSummaryFragment).progressDialog = value as MooProgressDialog
    }

    override val name: String get() = "progressDialog"

    override fun getOwner(): KDeclarationContainer =
        Reflection.getOrCreateKotlinClass(AttendanceSessionSummaryFragment::class.java)
    /**
     * This JVM getter signature, together with the name and owner, identifies the property.
     */
    override fun getSignature(): String = "getProgressDialog()Lcom/melralor/core/ui/components/MooProgressDialog;"
}
