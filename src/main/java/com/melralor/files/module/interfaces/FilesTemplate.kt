/*
 * Screen contract with three show overloads, all empty by default, so implementers override only
 * the ones they need.
 */
package com.melralor.files.module.interfaces

import com.melralor.core.implementations.context.SubjectContext
import com.melralor.files.module.data.Child

interface FilesTemplate {
    fun show() {}
    fun show(data: SubjectContext) {}
    fun show(data: Child) {}
}
