/*
 * Converts between hex color strings, with or without a leading #, and 24-bit RGB ints; the top
 * byte is masked off in both directions.
 */
package com.e.a.util;

public final class ColorUtils {

    /**
     * Null or non-hex input returns defaultColor; "#FF8000" gives 0xFF8000, and "12FF8000" also
     * gives 0xFF8000 because the mask drops the 0x12.
     */
    public static int parseColor(String colorString, int defaultColor) {
        if (colorString != null) {
            try {
                if (!colorString.startsWith("#")) {
                    defaultColor = Integer.parseInt(colorString, 16) & 16777215;
                } else {
                    defaultColor = Integer.parseInt(colorString.substring(1), 16) & 16777215;
                }
            } catch (NumberFormatException e) {
                return defaultColor;
            }
        }
        return defaultColor;
    }

    public static String formatColor(int color) {
        return String.format("#%06X", color & 0xffffff);
    }
}
