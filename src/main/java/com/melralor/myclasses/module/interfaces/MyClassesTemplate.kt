/*
 * Two show overloads; each does nothing unless an implementation overrides it.
 */
package com.melralor.myclasses.module.interfaces

import com.melralor.myclasses.module.data.UserClass

interface MyClassesTemplate {

    fun show(isLandscape: Boolean) {}
    fun show(data: UserClass) {}
}
