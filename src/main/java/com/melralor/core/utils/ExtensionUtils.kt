/*
 * Converts between dp and pixels using the screen's horizontal physical dpi from the application
 * context, and formats colours as hex strings.
 */
package com.melralor.core.utils

import android.util.DisplayMetrics
import com.melralor.core.implementations.AndroidApplication
import kotlin.math.roundToInt

/**
 * Scales by xdpi divided by DENSITY_DEFAULT (160), so 10 on a screen with an xdpi of 320 gives 20
 * px.
 */
fun Int.toPx(): Int {
    return (this * (AndroidApplication.applicationContext().resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)).roundToInt()
}

@JvmName("toPxOf")
fun toPx(value: Int) = value.toPx()

fun Int.pxToDp(): Int {
    return Math.round(this / (AndroidApplication.applicationContext().resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT))
}

fun Double.toPx(): Int {
    return (this * (AndroidApplication.applicationContext().resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)).roundToInt()
}

fun Float.toPx(): Int {
    return (this * (AndroidApplication.applicationContext().resources.displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT)).roundToInt()
}

fun Int.toRGB(): String {
    // Masking drops the alpha byte, so 0xFF112233 becomes #112233.
    return String.format("#%06X", 0xFFFFFF and this)
}
