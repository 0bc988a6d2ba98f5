/*
 * Declares a single enum entry, list, with no other members.
 */
package com.melralor.myclasses.module

enum class MyClassesConst {
    list
}
