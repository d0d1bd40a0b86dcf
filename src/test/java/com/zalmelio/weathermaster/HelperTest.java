/*
 * Checks Helper.isNight against the local clock. It shifts the JVM default time zone so the
 * current instant reads as a chosen time of day, then restores the saved zone in finally so later
 * tests keep their own zone.
 */
package com.zalmelio.weathermaster;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class HelperTest {

    private static final long DAY = TimeUnit.DAYS.toMillis(1);

    @Test
    public void nightIsFrom21To6LocalTime() {
        TimeZone saved = TimeZone.getDefault();
        try {
            assertTrue(isNightAt(22, 0));
            assertTrue(isNightAt(21, 0));
            assertTrue(isNightAt(5, 59));
            assertFalse(isNightAt(12, 0));
            assertFalse(isNightAt(20, 59));
            assertFalse(isNightAt(6, 0));
        } finally {
            TimeZone.setDefault(saved);
        }
    }

    /** Asks Helper in a time zone where it is now hour:minute:30 */
    private static boolean isNightAt(int hour, int minute) {
        long wanted = TimeUnit.HOURS.toMillis(hour) + TimeUnit.MINUTES.toMillis(minute) + 30000;
        // Normalises the gap between the wanted time and the current UTC time of day into the
        // range -12h to +12h. Example: at 10:00 UTC, wanting 22:00:30 gives a gap of 12h00m30s;
        // adding a day and a half, taking it modulo a day and subtracting half a day gives
        // -11h59m30s, and 10:00 UTC minus that reads 22:00:30. The extra 30 s puts the instant
        // mid-minute, so the few milliseconds spent before isNight runs cannot cross a boundary
        // such as 20:59 to 21:00.
        long offset = ((wanted - System.currentTimeMillis() % DAY) % DAY + DAY + DAY / 2) % DAY - DAY / 2;
        TimeZone.setDefault(new SimpleTimeZone((int) offset, "test"));
        return Helper.isNight();
    }

}
