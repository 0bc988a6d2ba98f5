/*
 * Template contract with two no-op default show overloads; implementers override what they need.
 */
package com.melralor.myservices.module.interfaces

import com.melralor.myservices.module.data.SubList

interface MyServiceTemplate {

    fun show() {}
    fun show(data: SubList) {}
}
