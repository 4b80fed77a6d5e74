/*
 * Unit-tests three MelreZoUtil helpers with plain JUnit: centimetres to a feet-and-inches label,
 * age from a birth time in milliseconds, and e-mail checks.
 */
package com.melrezo.utilility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

public class MelreZoUtilTest {

    @Test
    public void convertCmToFeetMatchesTheHeightList() {
        // The expected labels fit rounding to whole inches: 170 / 2.54 = 66.9, rounded to 67 = 5'
        // 7; 182 and 183 both round to 72 = 6' 0; values outside the list give the open-ended
        // labels.
        assertEquals("5' 0", MelreZoUtil.convertCmToFeet(152));
        assertEquals("5' 7", MelreZoUtil.convertCmToFeet(170));
        assertEquals("5' 11", MelreZoUtil.convertCmToFeet(180));
        assertEquals("6' 0", MelreZoUtil.convertCmToFeet(182));
        assertEquals("6' 0", MelreZoUtil.convertCmToFeet(183));
        assertEquals("7' 0", MelreZoUtil.convertCmToFeet(213));
        assertEquals("< 5' 0", MelreZoUtil.convertCmToFeet(0));
        assertEquals("> 7'", MelreZoUtil.convertCmToFeet(999));
    }

    @Test
    public void retrieveAgeFromLongCountsTheBirthday() {
        Calendar birth = Calendar.getInstance();
        // Noon keeps the day shifts below clear of midnight; one day later the thirtieth birthday
        // is still ahead, giving 29.
        birth.set(Calendar.HOUR_OF_DAY, 12);
        birth.add(Calendar.YEAR, -30);
        assertEquals("30", MelreZoUtil.retrieveAgeFromLong(birth.getTimeInMillis()));
        birth.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals("29", MelreZoUtil.retrieveAgeFromLong(birth.getTimeInMillis()));
        birth.add(Calendar.DAY_OF_MONTH, -2);
        assertEquals("30", MelreZoUtil.retrieveAgeFromLong(birth.getTimeInMillis()));
    }

    @Test
    public void validEmailNeedsUserAndDottedDomain() {
        assertTrue(MelreZoUtil.validEmail("jane.doe@example.com"));
        assertFalse(MelreZoUtil.validEmail("jane@example"));
        assertFalse(MelreZoUtil.validEmail("jane.example.com"));
        assertFalse(MelreZoUtil.validEmail("@example.com"));
        assertFalse(MelreZoUtil.validEmail("jane@@example.com"));
    }
}
