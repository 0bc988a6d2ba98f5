// The code calls uppercase()/lowercase() (Kotlin 1.5's standard library) but builds with Kotlin
// 1.3.72, whose library lacks them: these fill that gap.
package kotlin.text

import java.util.Locale

fun String.uppercase(): String = toUpperCase(Locale.ROOT)
fun String.lowercase(): String = toLowerCase(Locale.ROOT)
fun String.uppercase(locale: Locale): String = toUpperCase(locale)
fun String.lowercase(locale: Locale): String = toLowerCase(locale)
