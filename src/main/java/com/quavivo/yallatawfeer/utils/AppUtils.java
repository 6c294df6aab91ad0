package com.quavivo.yallatawfeer.utils;

/**
 * Small conversions shared by the screens.
 */
public class AppUtils {

    /**
     * Parses an integer; null or non-numeric text gives 0.
     */
    public static int getInteger(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
