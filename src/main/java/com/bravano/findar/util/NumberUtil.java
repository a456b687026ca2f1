package com.bravano.findar.util;

public class NumberUtil {

    /**
     * True for a non-empty string of the digits 0-9 only.
     */
    public static boolean isNumeric(String str) {
        return str != null && str.matches("[0-9]+");
    }
}
