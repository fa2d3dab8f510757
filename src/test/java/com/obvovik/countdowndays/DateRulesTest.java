/*
 * Plain JUnit checks of DateUtils day counting, which need no Android runtime. daysBetween is
 * positive when the second date is later. It counts calendar days across month and year ends, and
 * handles leap years: 2024 is a leap year, so 28 Feb to 1 Mar is 2 days there and 1 day in 2025.
 * From 2026-03-01 to 2027-03-01 no 29 February falls in between, which gives 365.
 */
package com.obvovik.countdowndays;

import com.obvovik.countdowndays.util.DateUtils;

import org.junit.Test;

import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;

public class DateRulesTest {

    @Test
    public void dayCountsCrossMonthAndYearEndsAndIgnoreTheTimeOfDay() {
        assertEquals(1, DateUtils.daysBetween("2026-12-31", "2027-01-01"));
        assertEquals(-1, DateUtils.daysBetween("2027-01-01", "2026-12-31"));
        assertEquals(2, DateUtils.daysBetween("2024-02-28", "2024-03-01"));
        assertEquals(1, DateUtils.daysBetween("2025-02-28", "2025-03-01"));
        assertEquals(365, DateUtils.daysBetween("2026-03-01", "2027-03-01"));

        // The default zone is swapped for Berlin and restored in finally, so other tests keep
        // their own zone.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            // Calendar.getInstance keeps the current seconds and milliseconds, and set leaves them
            // in place, so the count must not depend on them. The span crosses the European spring
            // clock change, so it lasts about 23 hours, yet it covers two calendar days.
            Calendar late = Calendar.getInstance();
            late.set(2026, Calendar.MARCH, 28, 23, 59);
            Calendar early = Calendar.getInstance();
            early.set(2026, Calendar.MARCH, 30, 0, 1);
            assertEquals(2, DateUtils.daysBetween(late.getTime(), early.getTime()));
            assertEquals(-2, DateUtils.daysBetween(early.getTime(), late.getTime()));
            assertEquals(0, DateUtils.daysBetween(early.getTime(), DateUtils.addDays(early.getTime(), 0)));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
