// Stand-in for anko-commons, which no registry here serves: the one call the project makes,
// dip(value), density-independent pixels to pixels.
package org.jetbrains.anko

import android.content.Context

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()
