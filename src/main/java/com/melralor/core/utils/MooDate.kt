/*
 * Parses a string into a Date at construction, using a SimpleDateFormat pattern read in UTC, and
 * then formats or compares that stored date. DATE and DATETIME parse the text directly. TIME
 * parses a time of day and adds it to the start of the current UTC day. A parse failure is thrown
 * from the constructor as MooException, so an instance that exists holds a parsed date.
 */
package com.melralor.core.utils

import android.text.format.DateFormat
import com.melralor.core.implementations.AndroidApplication
import com.melralor.core.implementations.MooException
import com.melralor.core.implementations.MooLog
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class MooDate(string: String,
              format: String = ISO8601_DATETIME_FORMAT_UTC,
              val type: Type = Type.DATETIME) {

    val date: Date

    enum class Type {
        DATETIME,
        DATE,
        TIME
    }

    init {
        // parsing reads type, which as a constructor property is already assigned when this init
        // block runs.
        this.date = parsing(string, format)
    }

    private fun parsing(source: String, format: String): Date {
        try {
            return when (type) {
                Type.DATE, Type.DATETIME -> parseDateTime(source, format)
                Type.TIME -> parseTime(source, format)
            }
        } catch (e: ParseException) {
            throw MooException("Error parsing string '$source'", e)
        }
    }

    fun getCustomFormat(skeleton: String): String? {
        // The skeleton, such as "ddMMM", is reordered into the application locale's pattern; a
        // formatting error is logged and yields null instead of throwing.
        val pattern = DateFormat.getBestDateTimePattern(AndroidApplication.applicationContext().getLocale(), skeleton)
        return try {
            DateFormat.format(pattern, date).toString()
        } catch (e: Exception) {
            MooLog.e(TAG, "Error formatting '$date' with '$skeleton'", e)
            null
        }
    }

    fun getDiffTime(with: Date): Long {
        // The result is in milliseconds and is positive when with is later than the stored date.
        return with.time - this.date.time
    }

    @Throws(ParseException::class)
    private fun parseDateTime(dateTimeString: String, format: String): Date {
        // Reading in UTC means the device time zone does not change the result, while the default
        // locale still decides how month names such as MMM are matched.
        val formater = SimpleDateFormat(format, Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
        // A null result from parse is turned into a ParseException with error offset -1, so
        // parsing maps it to MooException like any other failure.
        return formater.parse(dateTimeString) ?: throw ParseException("Unparseable date: '$dateTimeString' with format: '$format'", -1)
    }

    @Throws(ParseException::class)
    private fun parseTime(timeString: String, format: String): Date {
        val formater = SimpleDateFormat(format, Locale.getDefault()).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val formatedTime = formater.parse(timeString) ?: throw ParseException("Unparseable time: '$timeString' with format: '$format'", -1)
        // A parsed time alone is an offset from the epoch; for example "14:30" with TIME gives
        // 52,200,000 ms, which is added to today's UTC midnight to give 14:30 UTC today.
        return Date(getUtcDate().time + formatedTime.time)
    }

    fun getUtcDate(): Date {
        // Today's date in UTC with hour, minute, second and millisecond cleared, which is midnight
        // UTC.
        val cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
        cal.time = Date()
        cal.set(Calendar.HOUR_OF_DAY, 0)
        cal.set(Calendar.MINUTE, 0)
        cal.set(Calendar.SECOND, 0)
        cal.set(Calendar.MILLISECOND, 0)
        return cal.time
    }

    companion object {
        const val TAG = "MooDate"
        const val ISO8601_DATETIME_FORMAT_UTC = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        const val DATE_TIME = "dd MMM - HH:mm"
        const val DATE_WITH_MONTH = "dd MMM"
        const val DATE = "dd-MM-yyyy"
        const val DATE_WITH_COMMA = "dd, MMM, yyyy"
        const val DATE_WITH_TIME = "$DATE, HH:mm"
        const val DATE_WITH_SLASH = "dd/MM/yyyy"
        const val DATE_WITH_MONTH_SLASH = "MM/dd/yyyy"
        const val DATE_WITH_TIME_SLASH = "$DATE_WITH_SLASH, HH:mm:aa"
        const val ONLY_MONTH = "MMM"
        const val ONLY_DATE = "dd"
        const val TIME = "HH:mm"
    }
}
