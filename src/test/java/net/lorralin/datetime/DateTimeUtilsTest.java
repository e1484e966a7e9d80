/*
 * Tests the weekend and working-hour checks of the DateTimeUtils singleton. Working hours are
 * judged against a Joda clock frozen at 9:00 today. After each test releaseClock returns Joda to
 * the system clock, so later tests see real time.
 */
package net.lorralin.datetime;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.joda.time.LocalTime;
import org.junit.After;
import org.junit.Test;

public class DateTimeUtilsTest {

    @After
    public void releaseClock() {
        org.joda.time.DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    public void weekendIsSaturdayAndSunday() {
        assertTrue(DateTimeUtils.INSTANCE.isWeekend(Week.SATURDAY));
        assertTrue(DateTimeUtils.INSTANCE.isWeekend(Week.SUNDAY));
        assertFalse(DateTimeUtils.INSTANCE.isWeekend(Week.FRIDAY));
    }

    @Test(expected = IllegalArgumentException.class)
    public void dayOutsideTheWeekIsRefused() {
        // 8 lies outside the week's day values, so isWeekend is expected to refuse it with
        // IllegalArgumentException.
        DateTimeUtils.INSTANCE.isWeekend(8L);
    }

    @Test
    public void workingTimeExcludesItsBounds() {
        org.joda.time.DateTimeUtils.setCurrentMillisFixed(
                new LocalTime(9, 0).toDateTimeToday().getMillis());
        // With the time at exactly 9:00, neither a range starting at 9:00 nor one ending at 9:00
        // counts. Only 8:59 to 9:01, which holds 9:00 strictly inside, does.
        assertFalse(DateTimeUtils.INSTANCE.isWorkingTimeOfDay(new LocalTime(9, 0), new LocalTime(18, 0)));
        assertFalse(DateTimeUtils.INSTANCE.isWorkingTimeOfDay(new LocalTime(8, 0), new LocalTime(9, 0)));
        assertTrue(DateTimeUtils.INSTANCE.isWorkingTimeOfDay(new LocalTime(8, 59), new LocalTime(9, 1)));
    }
}
