/*
 * Turns a past timestamp in milliseconds into a localized relative-time phrase. It measures the
 * gap to the current clock and picks the largest unit that fits, from year down to second. Phrases
 * come from MooResources by key: a count above one is passed through String.format, while a count
 * of exactly one uses a fixed phrase. The constructor is private, so callers get instances from
 * newInstance, and no state is kept between calls.
 */
package com.melralor.core.utils

import com.melralor.core.implementations.theme.MooResources

class MelralorDate private constructor() {

    fun getTimeAgo(lastUpdate: Long): String {
        val now = System.currentTimeMillis()
        // Timestamps in the future and values of zero or below both return justNow, so the gap
        // below is never negative.
        if (lastUpdate > now || lastUpdate <= 0) {
            return MooResources.getMooString("justNow")
        }
        val diff = now - lastUpdate
        // Units are tested from largest to smallest, and integer division makes the first non-zero
        // quotient win; for example a gap of 10 days (864,000,000 ms) divided by ONE_WEEK
        // (604,800,000) gives 1, so the result is lastWeek.
        return when {
            diff / ONE_YEAR > 0 -> {
                val yearsAgo = diff / ONE_YEAR
                if (yearsAgo > 1) {
                    // The count is integer-divided before toFloat, so its fraction is always .0,
                    // and the yearsAgo string must take a floating-point specifier.
                    String.format(MooResources.getMooString("yearsAgo"), (diff / ONE_YEAR).toFloat())
                } else {
                    MooResources.getMooString("lastYear")
                }
            }
            diff / ONE_MONTH > 0 -> {
                val monthsAgo = diff / ONE_MONTH
                if (monthsAgo > 1) {
                    String.format(MooResources.getMooString("monthsAgo"), (diff / ONE_MONTH).toFloat())
                } else {
                    MooResources.getMooString("lastMonth")
                }
            }
            diff / ONE_WEEK > 0 -> {
                val weeksAgo = diff / ONE_WEEK
                if (weeksAgo > 1) {
                    String.format(MooResources.getMooString("weeksAgo"), (diff / ONE_WEEK).toFloat())
                } else {
                    MooResources.getMooString("lastWeek")
                }
            }
            diff / ONE_DAY > 0 -> {
                val daysAgo = diff / ONE_DAY
                if (daysAgo > 1) {
                    String.format(MooResources.getMooString("daysAgo"), (diff / ONE_DAY).toFloat())
                } else {
                    MooResources.getMooString("yesterday")
                }
            }
            diff / ONE_HOUR > 0 -> {
                val hoursAgo = diff / ONE_HOUR
                if (hoursAgo > 1) {
                    String.format(MooResources.getMooString("hoursAgo"), (diff / ONE_HOUR).toFloat())
                } else {
                    MooResources.getMooString("lastHour")
                }
            }
            diff / ONE_MINUTE > 0 -> {
                val minutesAgo = diff / ONE_MINUTE
                if (minutesAgo > 1) {
                    String.format(MooResources.getMooString("minutesAgo"), (diff / ONE_MINUTE).toFloat())
                } else {
                    MooResources.getMooString("minuteAgo")
                }
            }
            else -> {
                // Here the gap is under one minute, so a gap of 0 or 1 whole second still reads as
                // justNow.
                val secondsAgo = diff / ONE_SECOND
                if (secondsAgo > 1) {
                    String.format(MooResources.getMooString("secondsAgo"), (diff / ONE_SECOND).toFloat())
                } else {
                    MooResources.getMooString("justNow")
                }
            }
        }
    }

    companion object {
        val ONE_SECOND: Long = 1000
        val ONE_MINUTE = ONE_SECOND * 60
        val ONE_HOUR = ONE_MINUTE * 60
        val ONE_DAY = ONE_HOUR * 24
        val ONE_WEEK = ONE_DAY * 7
        /**
         * A month is fixed at 28 days and a year at 336 days, so a 30-day gap divides to 1 month
         * and gives lastMonth.
         */
        val ONE_MONTH = ONE_WEEK * 4
        val ONE_YEAR = ONE_MONTH * 12

        fun newInstance(): MelralorDate {
            return MelralorDate()
        }
    }
}
