/*
 * Checks that OrientationActivity, given a stored orientation value, requests the matching
 * orientation on its host and calls the matching portrait or landscape hook.
 */
package cn.milalia.core.gui;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;

@RunWith(RobolectricTestRunner.class)
public class OrientationActivityTest {

    /**
     * Collects the names of the hooks run during one onCreate.
     */
    private String created = "";

    /** Requested orientation + hooks called. */
    private String create(int value) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OrientationActivity page = new OrientationActivity() {
            @Override
            protected void onPortraitCreate() {
                created += "portrait";
            }

            @Override
            protected void onLandscapeCreate() {
                created += "landscape";
            }
        };
        page.setActivity(host);
        // Cleared on each call, because the field lasts across every create in the same test.
        created = "";
        // This static setting is read by onCreate, so it must be set before that call.
        OrientationActivity.setOrientation(value);
        page.onCreate();
        return host.getRequestedOrientation() + created;
    }

    /**
     * Value 1 gives portrait and 2 landscape; 0, 3 and -1 call no hook and leave the request
     * unspecified.
     */
    @Test
    public void onePortraitTwoLandscapeOthersNeither() {
        // SCREEN_ORIENTATION_PORTRAIT 1, _LANDSCAPE 0, _UNSPECIFIED -1
        assertArrayEquals(new String[]{"1portrait", "0landscape", "-1", "-1", "-1"},
                new String[]{create(1), create(2), create(0), create(3), create(-1)});
    }
}
