package com.bravano.findar.util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

public class DeviceUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Screen width and height in pixels for the current orientation.
     */
    public static Point getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    /**
     * 1 for a phone (smallest width under 600dp), 2 for a tablet.
     */
    public static int getDeviceType(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600 ? 1 : 2;
    }

    /**
     * Orientation sensor reading of upright portrait: 0 when the natural orientation is portrait,
     * 90 when it is landscape (tablets, whose portrait is display rotation 270).
     */
    public static int getPortraitDegree(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        int orientation = context.getResources().getConfiguration().orientation;
        boolean rotated = rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
        boolean landscape = orientation == Configuration.ORIENTATION_LANDSCAPE;
        // The natural orientation is landscape when an unrotated display is landscape or a
        // rotated one is portrait.
        return rotated != landscape ? 90 : 0;
    }
}
