/*
 * Checks the current Joda-Time local date and time against weekends and a daily time window, using
 * ISO day numbers where Monday is 1 and Sunday 7.
 */
package net.lorralin.datetime

import org.joda.time.LocalDate
import org.joda.time.LocalTime

object DateTimeUtils {
    fun isWeekend(@WeekDay week: Long): Boolean {
        checkWeek(week)
        return week == Week.SATURDAY || week == Week.SUNDAY
    }

    private fun checkWeek(@WeekDay week: Long) {
        if (week < 1L || week > 7L) {
            throw IllegalArgumentException("unknown week1:$week")
        }
    }

    val isWeekend: Boolean
        get() {
            val week = LocalDate().dayOfWeek.toLong()
            return isWeekend(week)
        }
    val isWorkday: Boolean
        get() = !isWeekend

    fun isWorkingTimeOfDay(startTime: LocalTime, endTime: LocalTime): Boolean {
        val currentTime = LocalTime()
        // Both bounds are exclusive, so exactly startTime or endTime gives false, and a window
        // past midnight, such as 22:00 to 02:00, never matches.
        return currentTime.isAfter(startTime) && currentTime.isBefore(endTime)
    }

    fun isWorkingTimeOfWeek(startTime: LocalTime, endTime: LocalTime): Boolean {
        return isWorkday && isWorkingTimeOfDay(startTime, endTime)
    }
}
