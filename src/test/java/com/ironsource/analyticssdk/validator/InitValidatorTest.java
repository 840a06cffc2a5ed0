/*
 * Checks isValidAppKey at its bounds: keys of 5 and of 10 letters or digits pass, while 4
 * characters, 11 characters, a hyphen or null fail.
 */
package com.ironsource.analyticssdk.validator;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class InitValidatorTest {

    @Test
    public void appKeyIsFiveToTenLettersOrDigits() {
        InitValidator validator = new InitValidator();
        assertTrue(validator.isValidAppKey("abc12"));
        assertTrue(validator.isValidAppKey("abcde12345"));
        assertFalse(validator.isValidAppKey("abc1"));
        assertFalse(validator.isValidAppKey("abcde123456"));
        assertFalse(validator.isValidAppKey("abc-12"));
        assertFalse(validator.isValidAppKey(null));
    }
}
