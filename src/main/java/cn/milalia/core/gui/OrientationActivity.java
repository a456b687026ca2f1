/*
 * Lets subclasses run portrait or landscape setup, chosen by one static setting that is read when
 * onCreate runs. All instances share that value, so it must be set before the page is created.
 */
package cn.milalia.core.gui;

import android.content.res.Configuration;

import com.mob.tools.FakeActivity;

public class OrientationActivity extends FakeActivity {

    /**
     * 1: Portrait orientation.  2: Landscape orientation.  Other values leave the orientation unchanged.
     */
    private static int orientation = 0;
    public static void setOrientation(int value) {
        orientation = value;
    }
    public static int getOrientation() {
        return orientation;
    }

    @Override
    public void onCreate() {
        // Compared with the Android constants 1 and 2. The default 0, or any other value, requests
        // no orientation and calls neither hook.
        if(orientation == Configuration.ORIENTATION_PORTRAIT) {
            requestPortraitOrientation();
            onPortraitCreate();
        } else if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestLandscapeOrientation();
            onLandscapeCreate();
        }
    }

    @Override
    protected boolean disableScreenCapture() {
        return super.disableScreenCapture();
    }

    protected void onPortraitCreate() {}

    protected void onLandscapeCreate() {}
}
