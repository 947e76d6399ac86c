package com.talvanor.filter;

import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;

/**
 * Limits an amount field to an optional "$", digits and at most two decimals.
 */
public final class DecimalInputFilter implements InputFilter
{

    @Override
    public final CharSequence filter(CharSequence source, int sourceStart,
            int sourceEnd, Spanned existingText, int destinationStart, int destinationEnd)
    {
        // Only check when something is input
        if (sourceEnd > sourceStart)
        {
            // Analyze the current text
            String existingText_str = existingText.toString();

            // Build a string that would result if this change is allowed
            String afterChange = existingText_str.substring(0, destinationStart)
                    + source.subSequence(sourceStart, sourceEnd)
                    + existingText_str.substring(destinationEnd);

            // Allow an optional $, then optionally 1+ digits followed by an optional decimal point with up to 2 digits after it.
            if (!afterChange.matches("^\\$?((?:\\d+)(?:\\.\\d{1,2}|\\.){0,1})?$"))
            {
                Log.v(getClass().getSimpleName(), "Disallowing: " + source.subSequence(sourceStart, sourceEnd));
                // An empty string drops the input; null below keeps it unchanged.
                return "";
            }
        }
        return null;
    }
}
