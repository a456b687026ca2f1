/*
 * Maps raw sensor degrees onto four screen orientations measured from the device's portrait
 * degree, and reports each change to a single listener. Each reading is shifted and stored in
 * toDegrees, then a quadrant is picked. The listener is called only when that quadrant differs
 * from the stored orientation, so orientation always holds the last value reported.
 */
package com.bravano.findar.scan;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.bravano.findar.util.DeviceUtil;

/**
 * Turns sensor readings into ActivityInfo orientations relative to the device's portrait degree,
 * with the same quadrants as AppOrientationEventListener. The listener hears only quadrant changes.
 */
public class ScanOrientationEventListener extends OrientationEventListener {

    public interface OnOrientationChangedListener {
        void OnOrientationChanged(int orientation);
    }

    // -1 until the first reading
    public int orientation = -1;

    // last reading relative to portrait, 0..359
    public float toDegrees;

    private Context context;

    private int deviceType;

    private OnOrientationChangedListener onOrientationChangedListener;

    public ScanOrientationEventListener(ScanActivity activity) {
        super(activity);
        this.context = activity;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setOnOrientationChangedListener(OnOrientationChangedListener listener) {
        this.onOrientationChangedListener = listener;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        // Readings with no angle are dropped, so toDegrees and orientation keep their last values.
        if (degrees == ORIENTATION_UNKNOWN) {
            return;
        }
        // Adding 360 before the modulo keeps the result in 0..359 when the reading is below the
        // portrait degree. For example, a reading of 30 with a portrait degree of 90 gives (30 -
        // 90 + 360) % 360 = 300, which is landscape.
        int actualDegrees = (degrees - DeviceUtil.getPortraitDegree(context) + 360) % 360;
        toDegrees = actualDegrees;

        int newOrientation;
        // Each quadrant is 90 degrees wide, and a boundary belongs to the quadrant that starts
        // there: 45 is reverse landscape, 135 is reverse portrait, 225 is landscape and 315 is
        // portrait.
        if (actualDegrees < 45 || actualDegrees >= 315) {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (actualDegrees >= 135 && actualDegrees < 225) {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else if (actualDegrees >= 45 && actualDegrees < 135) {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else {
            newOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }

        // Because orientation starts at -1, the first known reading always reaches the listener.
        if (newOrientation != orientation) {
            orientation = newOrientation;
            if (onOrientationChangedListener != null) {
                onOrientationChangedListener.OnOrientationChanged(orientation);
            }
        }
    }
}
