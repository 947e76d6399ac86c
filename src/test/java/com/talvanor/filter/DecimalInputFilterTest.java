package com.talvanor.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.text.SpannedString;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The amount fields of the card add and edit forms. */
@RunWith(RobolectricTestRunner.class)
public class DecimalInputFilterTest {

    private final DecimalInputFilter filter = new DecimalInputFilter();

    /** Types text over [start, end) of the existing text; null keeps the input, "" drops it. */
    private CharSequence type(String existing, int start, int end, String typed) {
        return filter.filter(typed, 0, typed.length(), new SpannedString(existing), start, end);
    }

    @Test
    public void allowsAnOptionalDollarDigitsAndUpToTwoDecimals() {
        assertNull(type("", 0, 0, "$12.34"));
        assertNull(type("", 0, 0, "12."));
        assertNull(type("", 0, 0, "12"));
        assertNull(type("12.3", 4, 4, "4"));
        // Replacing "345" with "5" leaves "12.5": the filter judges the resulting text, so a field
        // with too many decimals can still be cut back.
        assertNull(type("12.345", 3, 6, "5"));

        assertEquals("", type("", 0, 0, "12.345"));
        assertEquals("", type("", 0, 0, "1.2.3"));
        assertEquals("", type("", 0, 0, "a"));
        // Appending makes "12.345", three decimals.
        assertEquals("", type("12.34", 5, 5, "5"));
        // Inserting at 0 makes ".12": a point needs a digit before it.
        assertEquals("", type("12", 0, 0, "."));
    }
}
