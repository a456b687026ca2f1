/*
 * Returns the crop aspect ratio: 16/9 (about 1.78) for tablets, 58/23 (about 2.52) otherwise.
 */
package com.bravano.findar.common;

public class AppBitmapUtil {

    public static float getCropRate(boolean isTablet) {
        float ratio;
        if (isTablet) {
            ratio = 16.0f / 9;
        } else {
            ratio = 58.0f / 23;
        }
        return ratio;
    }

}
