package com.bravano.findar.util;

import com.bravano.findar.global.AppConstants;

/**
 * Some Japan words can not speak all.
 * A full-width space is added at the end of the text.
 */
public class TextUtil {

    /**
     * Some Japan words can not speak all
     * @param str text
     * @return str with a full-width space added
     */
    public static String encode(String str) {
        // U+3000 is the ideographic (full-width) space.
        return str + AppConstants.DOUBLE_BYTE_SPACE;
    }
}
