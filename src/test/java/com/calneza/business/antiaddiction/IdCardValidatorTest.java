/*
 * Plain JUnit test, without an Android runtime, of IdCardValidator.isValidIdCard against accepted
 * IDs and ones that fail on length, characters, check character or birth date.
 */
package com.calneza.business.antiaddiction;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class IdCardValidatorTest {

    @Test
    public void anIdNeedsEighteenCharactersAPastBirthDateAndItsCheckCharacter() {
        assertTrue(IdCardValidator.isValidIdCard("110105199003070017"));
        assertTrue("the check character X in either case", IdCardValidator.isValidIdCard("11010519491231002x"));

        assertFalse(IdCardValidator.isValidIdCard(null));
        assertFalse("17 characters", IdCardValidator.isValidIdCard("11010519900307001"));
        // Only the final character may be a letter, and only X, in either case.
        assertFalse("a letter before the end", IdCardValidator.isValidIdCard("1101051990030700A7"));

        // Differs from the first valid ID only in its last digit, showing the check character is
        // computed from the other seventeen.
        assertFalse("wrong check character", IdCardValidator.isValidIdCard("110105199003070018"));

        assertFalse("31 February", IdCardValidator.isValidIdCard("110105199002310015"));
        assertFalse("born in 2099", IdCardValidator.isValidIdCard("110105209901010012"));
        assertFalse("born before 1900", IdCardValidator.isValidIdCard("110105189912310015"));
    }
}
