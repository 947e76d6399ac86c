/*
 * Checks InputValidator's email, five-character number, not-empty and numeric rules. Each test
 * pairs accepted and rejected strings at the edges.
 */
package com.talvanor;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input rules the settings, purchase and payment forms rest on. */
public class InputValidatorTest {

    @Test
    public void emailNeedsFiveCharactersAnAtAndADot() {
        assertTrue(InputValidator.isValidEmail("a@b.c"));
        assertFalse(InputValidator.isValidEmail("@b.c"));
        assertFalse(InputValidator.isValidEmail("ab.cde"));
        assertFalse(InputValidator.isValidEmail("ab@cde"));
    }

    @Test
    public void zipIsExactlyFiveCharactersThatParseAsAnInteger() {
        assertTrue(InputValidator.isFiveDigitNumber("98101"));
        // The leading zero in '00501' still passes, so the length of the text counts, not the size
        // of the parsed number.
        assertTrue(InputValidator.isFiveDigitNumber("00501"));
        assertFalse(InputValidator.isFiveDigitNumber("9810"));
        assertFalse(InputValidator.isFiveDigitNumber("981011"));
        assertFalse(InputValidator.isFiveDigitNumber("98 01"));
        assertFalse(InputValidator.isFiveDigitNumber("9810a"));
    }

    @Test
    public void notEmptyAndNumericEdges() {
        // A lone space counts as not empty, so no trimming happens.
        assertTrue(InputValidator.isNotEmpty(" "));
        assertFalse(InputValidator.isNotEmpty(""));

        assertTrue(InputValidator.isNumeric("123"));
        // 2147483647 is Integer.MAX_VALUE and passes while one more fails, so the text must parse
        // as an int. '12' parses yet fails, so a length rule applies as well.
        assertTrue(InputValidator.isNumeric("2147483647"));
        assertFalse(InputValidator.isNumeric("12"));
        assertFalse(InputValidator.isNumeric("2147483648"));
        assertFalse(InputValidator.isNumeric("12a"));
    }
}
