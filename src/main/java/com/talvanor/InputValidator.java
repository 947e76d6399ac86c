package com.talvanor;

/**
 * A few Static editor input validation functions that don't need to be instantiated and
 * are used in lots of places.
 */
public final class InputValidator {

    /**
     * Perform some really hilariously kiddie-pool validity checks on an email address.
     *
     * @param text input to check
     * @return true if basic email checks pass
     */
    public static boolean isValidEmail(String text) {
        if (text.length() < 5) {
            return false;
        } else if (!text.contains("@")) {
            return false;
        } else if (!text.contains(".")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Ensure input text is exactly 5 characters long and parses as an integer.
     *
     * @param text input to check
     * @return true if exactly 5 characters and numeric
     */
    public static boolean isFiveDigitNumber(String text) {
        // Leading signs count toward length and parse: "-1234" and "+1234" pass.
        if (text.length() != 5) {
            return false;
        }

        boolean isValid = false;
        try {
            Integer.parseInt(text);
            isValid = true;
        } catch (NumberFormatException e) { /* */ }

        return isValid;
    }

    /**
     * Makes sure some input text isn't empty.
     *
     * @param text input to check
     * @return true if not empty
     */
    public static boolean isNotEmpty(String text) {
        return (text.length() > 0);
    }

    /**
     * Check that a given input's text is at least 3 characters long and parses as an integer.
     *
     * @param text input to check
     * @return <tt>true</tt> if numeric
     */
    public static boolean isNumeric(String text) {
        // parseInt limits length: eleven or more digits overflow int and return false, as does
        // "-12".
        if (text.length() < 3) {
            return false;
        }

        boolean isNumeric = false;
        try {
            Integer.parseInt(text);
            isNumeric = true;
        } catch (NumberFormatException e) { /* */ }

        return isNumeric;
    }
}
