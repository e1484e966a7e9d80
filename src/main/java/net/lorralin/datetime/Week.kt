package net.lorralin.datetime

/**
 * Monday is 1 and Sunday is 7, the range checkWeek accepts.
 */
object Week {
    // 1:星期一
    const val MONDAY = 1L

    // 2:星期二
    const val TUESDAY = 2L

    // 3:星期三
    const val WEDNESDAY = 3L

    // 4:星期四
    const val THURSDAY = 4L

    // 5:星期五
    const val FRIDAY = 5L

    // 6:星期六
    const val SATURDAY = 6L

    // 7:星期日
    const val SUNDAY = 7L
}
