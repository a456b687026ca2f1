/*
 * Maps null to the empty string; other strings pass through unchanged.
 */
package com.bravano.findar.util;

public class StringUtil {

    public static String nullStrToEmpty(String str) {
        return str == null ? "" : str;
    }
}
