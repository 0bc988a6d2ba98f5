/*
 * Converts between Date objects and strings. The UTC helpers read and write one fixed millisecond
 * pattern with a literal Z. Output and custom-pattern parsing use the device's default time zone
 * and locale. Every failure is logged and becomes an empty string or null instead of an exception.
 */
package com.melralor.core.utils

import com.melralor.core.implementations.MooLog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The extension compiles to the same JVM signature as the two-String function below, hence the
 * distinct name.
 */
@JvmName("formattedDateOf")
fun String.getFormattedDate(outputDatePattern: String) = getFormattedDate(this, outputDatePattern)

// Function to transform an utc date to desired format with the Locale of the Device
fun getFormattedDate(dateInUTC: String,
                     outputDatePattern: String): String {
    val inputDatePattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    val inputFormatter = SimpleDateFormat(inputDatePattern, Locale.getDefault())
    inputFormatter.timeZone = TimeZone.getTimeZone("UTC")
    try {
        // Input without milliseconds or the trailing Z fails to parse and yields an empty string.
        val date = inputFormatter.parse(dateInUTC)

        val outputFormatter = SimpleDateFormat(outputDatePattern, Locale.getDefault())
        return outputFormatter.format(date)
    } catch (e: Exception) {

        MooLog.e("MooDate", "Error formatting date with '$outputDatePattern'", e)
    }

    return ""
}

fun getDate(dateInUTC: String): Date? {
    val inputDatePattern = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
    val inputFormatter = SimpleDateFormat(inputDatePattern, Locale.getDefault())
    inputFormatter.timeZone = TimeZone.getTimeZone("UTC")
    try {
        return inputFormatter.parse(dateInUTC)
    } catch (e: Exception) {

        MooLog.e("MooDate", "Error formatting '$dateInUTC'", e)
    }

    return null
}

fun getDateToString(date: Date?,
                    outputDatePattern: String): String {

    val outputFormatter = SimpleDateFormat(outputDatePattern, Locale.getDefault())
    try {

        // A null date makes format throw, so it also ends as an empty string.
        return outputFormatter.format(date)
    } catch (e: Exception) {

        MooLog.e("MooDate", "Error formatting date with '$outputDatePattern'", e)
    }

    return ""
}

fun getStringToDate(dateString : String, outputDatePattern: String): Date? {

    val outputFormatter = SimpleDateFormat(outputDatePattern, Locale.getDefault())
    try {
        return outputFormatter.parse(dateString)
    } catch (e: Exception) {

        MooLog.e("MooDate", "Error formatting date", e)
    }

    return null
}

fun currentDateUTC(): String {
    val timeZone = TimeZone.getTimeZone("UTC")
    val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
    format.timeZone = timeZone
    // The output matches the pattern that getDate and getFormattedDate expect, so they can parse
    // it back.
    return format.format(Date().time)
}
