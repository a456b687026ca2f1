/*
 * Maps a density indicator to a scale factor by exact float match: 1 gives 1.6, 1.5 gives 1.3, and
 * anything else gives 1.0.
 */
package com.bravano.findar.common;

public class AppDeviceUtil {

    public static float getScaleFactor(float dpiSIndicator) {

        float scaleFactor;

        if (dpiSIndicator == 1) {

            scaleFactor = 1.6f;

        } else if (dpiSIndicator == 1.5) {

            scaleFactor = 1.3f;

        } else if (dpiSIndicator == 2) {

            scaleFactor = 1.0f;
        } else {

            scaleFactor = 1.0f;
        }
        return scaleFactor;

    }
}
