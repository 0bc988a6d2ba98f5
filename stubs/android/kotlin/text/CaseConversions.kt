// The code calls uppercase()/lowercase() (Kotlin 1.5's standard library) but builds with Kotlin
// 1.3.72, whose library lacks them: these two fill that gap.
package kotlin.text

fun String.uppercase(): String = toUpperCase(java.util.Locale.ROOT)
fun String.lowercase(): String = toLowerCase(java.util.Locale.ROOT)
