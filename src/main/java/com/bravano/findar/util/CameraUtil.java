/*
 * Reports whether any camera faces the front, reusing one CameraInfo for each index; a device with
 * no cameras gives false.
 */
package com.bravano.findar.util;

import android.hardware.Camera;

public class CameraUtil {

    public static boolean hasFrontCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return true;
            }
        }
        return false;
    }
}
