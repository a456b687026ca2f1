/*
 * Checks the crop rate, scale factor and album/ARO path helpers, and the app-wide orientation
 * listener that re-applies the saved language. Whole arrays are compared, so one assertion covers
 * every case. The path helpers are run again on null and empty input. The listener test saves
 * ja-JP, then resets the configuration locale to English before each reading. A Japanese locale
 * afterwards can therefore only come from that one call.
 */
package com.bravano.findar.common;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Surface;
import android.view.WindowManager;

import com.bravano.findar.common.listeners.AppOrientationEventListener;
import com.bravano.findar.entity.SettingInfo;
import com.bravano.findar.global.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import static com.bravano.findar.common.AppBitmapUtil.getCropRate;
import static com.bravano.findar.common.AppDeviceUtil.getScaleFactor;
import static com.bravano.findar.common.AppFileUtil.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppHelpersTest {

    @Test
    public void cropRateScaleFactorAndFilePaths() {
        // Delta 0 demands exact floats: scale 1 gives 1.6, 1.5 gives 1.3, and 2, 3 and 0.75 each
        // give 1.
        assertArrayEquals(new float[]{16f / 9, 58f / 23, 1.6f, 1.3f, 1, 1, 1}, new float[]{getCropRate(true),
                getCropRate(false), getScaleFactor(1), getScaleFactor(1.5f), getScaleFactor(2), getScaleFactor(3),
                getScaleFactor(0.75f)}, 0);
        String aro = AppConstants.ARO_DIR + "/", url = "http://h/a/x.zip";
        // In call order: the id's folder, the name from a URL or a bare name, the path under the
        // id (a null id becomes a literal "null" folder), the thumbnail name from the last
        // segment, the thumbnail path, the video's base name as .jpeg under the ARO folder, and
        // the snapshot path.
        assertArrayEquals(new String[]{aro + "7", "x.zip", "x.zip", aro + "7/x.zip", aro + "null/x.zip", "t.png",
                aro + "7/t.png", aro + "clip.jpeg", AppConstants.SNAPSHOT_DIR + "/k1"}, new String[]{getAroFoldPath("7"),
                getAroName(url), getAroName("x.zip"), getAroPath("7", url), getAroPath(null, url), getThumnailName("h/t.png"),
                getThumnailPath("7", "h/t.png"), getThumnailPathByVideoUrl("http://h/v/clip.mp4"), getSnapshotPath("k1")});
        for (String e : new String[]{null, ""}) {
            // new String[7] is seven nulls, so every helper must answer null for both inputs.
            assertArrayEquals(new String[7], new String[]{getAroFoldPath(e), getAroName(e), getAroPath("7", e),
                    getThumnailName(e), getThumnailPath("7", e), getThumnailPathByVideoUrl(e), getSnapshotPath(e)});
        }
    }

    @Test
    public void orientationListenerReappliesLanguageOncePerQuadrant() {
        Application app = RuntimeEnvironment.getApplication();
        new SettingInfo(app).saveLanguage("ja");
        new SettingInfo(app).saveLanguageCountry("JP");
        AppOrientationEventListener listener = AppOrientationEventListener.getInstance(app);
        // Pairs: reading, 1 when the language is re-applied.
        int[] readings = {10, 1, 350, 0, 44, 0, 45, 1, 134, 0, 135, 1, 224, 0, 225, 1, 314, 0, 315, 1, -1, 0,
                200, 1, 90, 1, 100, 1, 60, 0, 0, 1, 180, 1};
        // Steps by two over (reading, flag) pairs: 10 applies; 350 and 44 stay in that quadrant;
        // 45, 135, 225 and 315 each cross into a new one; -1 is ignored.
        for (int i = 0; i < readings.length; i += 2) {
            // Index 26 is the reading 90; from here the display reports landscape as its natural
            // position.
            if (i == 26) {
                // Now a landscape-natural device: upright portrait reads 90.
                RuntimeEnvironment.setQualifiers("+land");
                shadowOf(((WindowManager) app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay())
                        .setRotation(Surface.ROTATION_0);
            }
            Configuration config = app.getResources().getConfiguration();
            config.setLocale(Locale.ENGLISH);
            listener.onOrientationChanged(readings[i]);
            // The "at i" message names the pair index that failed.
            assertEquals("at " + i, readings[i + 1] == 1 ? Locale.JAPAN : Locale.ENGLISH, config.getLocales().get(0));
        }
    }
}
