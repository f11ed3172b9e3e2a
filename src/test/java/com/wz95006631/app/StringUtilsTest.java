/*
 * Checks isMobileNO at its edges: both ends of the allowed second digit, a second digit of 2, ten
 * and twelve digits, a letter, and an empty string.
 */
package com.wz95006631.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wz95006631.app.utils.StringUtils;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void mobileNumbersAreElevenDigitsStartingWith13To19() {
        assertTrue(StringUtils.isMobileNO("13000000000"));
        assertTrue(StringUtils.isMobileNO("19999999999"));
        assertFalse(StringUtils.isMobileNO("12000000000"));
        assertFalse(StringUtils.isMobileNO("1300000000"));
        assertFalse(StringUtils.isMobileNO("130000000000"));
        assertFalse(StringUtils.isMobileNO("1300000000a"));
        assertFalse(StringUtils.isMobileNO(""));
    }
}
