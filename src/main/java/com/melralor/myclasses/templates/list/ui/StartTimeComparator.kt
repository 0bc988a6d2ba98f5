/*
 * Sorts UserClass items by ascending startTime; compareValues ranks a null startTime first.
 */
package com.melralor.myclasses.templates.list.ui

import com.melralor.myclasses.module.data.UserClass

class StartTimeComparator<T> : java.util.Comparator<T> {
    override fun compare(a: T, b: T): Int = compareValues((a as UserClass).startTime, (b as UserClass).startTime)

}
