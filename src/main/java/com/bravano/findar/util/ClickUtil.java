package com.bravano.findar.util;

import com.bravano.findar.global.AppConstants;

public class ClickUtil {

    private static long lastClickTime;

    /**
     * True for a click within 500 ms of the previous one, which should then be ignored.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < AppConstants.DURATION_500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
