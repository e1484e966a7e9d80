/*
 * Source-only marker annotation for day numbers, adding no runtime check.
 */
package net.lorralin.datetime

@Retention(
    AnnotationRetention.SOURCE
)
annotation class WeekDay
