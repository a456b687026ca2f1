/*
 * Stand-in for the share SDK's FakeActivity (the SDK is not available here): a page hosted by a
 * real Activity, which applies the orientation the page asks for.
 */
package com.mob.tools;

import android.app.Activity;
import android.content.pm.ActivityInfo;

public class FakeActivity {

    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void onCreate() {
    }

    protected boolean disableScreenCapture() {
        return false;
    }

    public void requestPortraitOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void requestLandscapeOrientation() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
}
