package com.melralor.core.implementations.theme

import android.content.Context
import android.util.TypedValue

/**
 * Método de extensão para converter um valor em DP para pixels
 *
 * @param dipValue Valor em DP
 * @return Valor em pixels
 */
fun Context.dipToPixels(dipValue: Float): Float = TypedValue.applyDimension(
    TypedValue.COMPLEX_UNIT_DIP, dipValue, resources.displayMetrics
)

@JvmName("dipToPixelsOf")
fun dipToPixels(context: Context, dipValue: Float) = context.dipToPixels(dipValue)
