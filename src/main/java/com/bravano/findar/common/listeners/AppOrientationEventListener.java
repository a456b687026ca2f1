/*
 * OrientationEventListener that turns sensor degrees, corrected by DeviceUtil.getPortraitDegree,
 * into one of four screen orientations. It calls SettingInfo.updateLanguage only when that
 * orientation changes. getInstance keeps a single shared instance tied to the last context given,
 * and every callback reads that static context.
 */
package com.bravano.findar.common.listeners;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.bravano.findar.entity.SettingInfo;
import com.bravano.findar.util.DeviceUtil;

public class AppOrientationEventListener extends OrientationEventListener {

    private static AppOrientationEventListener instance;
    private static Context mContext;

    /**
     * Starts at -1, which equals none of the four constants compared below, so the first known
     * reading always triggers the callback.
     */
    private int orientation = -1;

    private AppOrientationEventListener(Context context, int rate) {
        super(context, rate);
    }

    private AppOrientationEventListener(Context context) {
        super(context);
    }

    /**
     * A null context, or one different from the stored context, replaces both the static context
     * and the instance. Passing the same context again returns the cached instance.
     */
    public static AppOrientationEventListener getInstance(Context context) {
        if (null == context || mContext != context) {
            mContext = context;
            instance = new AppOrientationEventListener(mContext);
        }

        return instance;
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees != ORIENTATION_UNKNOWN) {
            int pDegree = DeviceUtil.getPortraitDegree(mContext);
            // Adding 360 keeps the value non-negative for any pDegree up to 360. Readings in
            // [0,45) or [315,360) count as portrait, [135,225) as reverse portrait, [45,135) as
            // reverse landscape, and [225,315) as landscape. For example, degrees 10 with pDegree
            // 90 gives 280, which is landscape.
            int actualDegrees = (degrees - pDegree + 360) % 360;
            if (actualDegrees >= 0 && actualDegrees < 45 || actualDegrees >= 315) {
                if (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT != orientation) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    onOrientationChanged();
                }
            } else if (actualDegrees >= 135 && actualDegrees < 225) {
                if (ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT != orientation) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    onOrientationChanged();
                }

            } else if (actualDegrees >= 45 && actualDegrees < 135) {
                if (ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE != orientation) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    onOrientationChanged();
                }
            } else {
                if (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE != orientation) {
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    onOrientationChanged();
                }
            }

        }
    }

    private void onOrientationChanged() {
        SettingInfo settingInfo = new SettingInfo(mContext);

        // 方向变化时重新应用语言设置
        settingInfo.updateLanguage();
    }
}
