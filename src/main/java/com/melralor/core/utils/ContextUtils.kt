/*
 * Converts dp to pixels with integer math, so 10 dp at 480 dpi gives 30. Null contexts and
 * destroyed FragmentActivity contexts count as unavailable.
 */
package com.melralor.core.utils

import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentActivity

fun Context.getDimensionPixelSize(dp: Int): Int =
        dp.times(resources.displayMetrics.densityDpi) / 160

fun Context?.isAvailable(): Boolean {
    if (this == null) return false

    val isApplication = this is Application
    return !(!isApplication && this is FragmentActivity && isDestroyed)

}
