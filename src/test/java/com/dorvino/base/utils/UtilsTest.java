/*
 * Checks Utils' email validation on one good and several malformed addresses, and checks
 * getSecondsToTheDayEnd against the seconds left until the next local midnight, under a
 * fixed-offset default zone and one in daylight time, restoring the default zone afterwards.
 */
package com.dorvino.base.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.TimeZone;

public class UtilsTest {

    @Test
    public void goodEmailAddressHasOneInnerAtAndADot() {
        assertTrue(Utils.isGoodEmailAddress("player@pay.example"));
        // Null, empty, no at, a leading or trailing at, two ats and no dot after the at must each
        // be rejected.
        String[] bad = { null, "", "player.pay.example", "@pay.example", "player.pay@", "a@b@pay.example", "player@example" };
        for (String email : bad)
            assertFalse(email, Utils.isGoodEmailAddress(email));
    }

    @Test
    public void secondsToTheDayEndCountToTheNextLocalMidnight() {
        TimeZone saved = TimeZone.getDefault();
        // At any date one of the two keeps summer time.
        String summer = TimeZone.getTimeZone("Australia/Sydney").inDaylightTime(new Date()) ? "Australia/Sydney" : "Europe/Berlin";
        try {
            for (String zone : new String[] { "GMT+05:00", summer }) {
                TimeZone.setDefault(TimeZone.getTimeZone(zone));
                LocalDateTime now = LocalDateTime.now(ZoneId.of(zone));
                long expected = Duration.between(now, now.toLocalDate().plusDays(1).atStartOfDay()).getSeconds();
                // One second of slack covers the clock moving between the two readings.
                assertTrue(zone, Math.abs(Utils.getSecondsToTheDayEnd() - expected) <= 1);
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
