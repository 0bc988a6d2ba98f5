/*
 * Acts as a reflective mutable property reference to a fragment's pairPosition, reading and
 * writing the field directly on the wrapped fragment.
 */
package com.melralor.myclasses.templates.list.ui

import kotlin.jvm.internal.MutablePropertyReference0
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class PairPositionReference(fragment: MyClassesListFragment) :
    MutablePropertyReference0(fragment) {
    override fun get(): Any? {
        return (receiver as MyClassesListFragment).pairPosition
    }

    /**
     * Any value that is not a Pair, including null, fails the cast.
     */
    override fun set(value: Any?) {
        (receiver as MyClassesListFragment).pairPosition = value as Pair<*, *>
    }

    override val name: String
        get() = "pairPosition"

    override fun getOwner(): KDeclarationContainer {
        return Reflection.getOrCreateKotlinClass(MyClassesListFragment::class.java)
    }

    override fun getSignature(): String {
        return "getPairPosition()Lkotlin/Pair;"
    }
}
