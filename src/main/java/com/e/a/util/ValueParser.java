package com.e.a.util;

public final class ValueParser {

    /**
     * Attempts to parse a string into a boolean value. Will throw a RuntimeException
     * if it cannot convert the string into a boolean value
     * @param str String that could represent a boolean value
     * @return Boolean representation of the string or null if str is null or empty
     */
    public static Boolean parseBoolean(String str) {
        Boolean val = null;

        // Matching ignores case, so "TRUE" and "False" parse. Surrounding whitespace, as in "
        // true", throws.
        if (str != null && !str.equals("")) {
            if (str.equalsIgnoreCase("true")) {
                val = true;
            } else if (str.equalsIgnoreCase("false")) {
                val = false;
            } else {
                throw new RuntimeException("Could not parse " + str + " into boolean value");
            }
        }

        return val;
    }

    /**
     * Attempts to parse a string into an integer value Will throw a NumberFormatException
     * if it cannot convert the string into an integer value
     * @param str String that could represent an integer value
     * @return Integer representation of the string or null if str is null or empty
     */
    public static Integer parseInteger(String str) {
        Integer val = null;

        if (str != null && !str.equals("")) {
            // A leading sign is accepted but spaces and decimals are not, so "+7" gives 7 and
            // "7.0" throws NumberFormatException.
            val = Integer.valueOf(str);
        }

        return val;
    }
}
