/*
 * Runs ScanActivity into content mode (state 6) for the target in the unity.target system
 * property. It then drives the capture controls and checks engine messages, files, toasts and the
 * state field. Engine messages are read from UnityPlayer.messages through sent. Files are read
 * from the snapshot and video folders. content() starts the scan, waits for state 6, clears
 * recorded messages and empties both folders, so each test sees only its own effects. clearTarget
 * drops the property after each test. ClickPool shadows SoundPool for the shutter test, so the
 * sound ids it plays can be checked.
 */
package com.bravano.findar.scan;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.media.SoundPool;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;

import com.bravano.findar.R;
import com.bravano.findar.TestApp;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.history.detail.RecordVideoDetailActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Content mode: snapshot, video recording, camera switch, 3D reset and rotation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanCaptureTest {

    /** The host loads no sound: gives camera_click.ogg an id and keeps what is played. */
    @Implements(SoundPool.class)
    public static class ClickPool extends ShadowSoundPool {
        /**
         * Static and never cleared; only the one test using this shadow reads it, expecting a
         * single play.
         */
        static final List<Integer> played = new ArrayList<>();

        @Implementation
        protected int load(AssetFileDescriptor afd, int priority) {
            // Every load returns id 7, which play then records.
            return 7;
        }

        @Implementation
        protected int play(int soundID, float left, float right, int priority, int loop, float rate) {
            played.add(soundID);
            return 1;
        }
    }

    private ActivityController<ScanActivity> controller;
    private ScanActivity a;

    @BeforeClass
    public static void startServer() throws Exception {
        TestApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestApp.stopServer();
    }

    @After
    public void clearTarget() {
        System.clearProperty("unity.target");
    }

    private void content(String target) {
        // The target is set before startScan; the ARO id after "tgt-" later appears in saved file
        // names.
        System.setProperty("unity.target", target);
        controller = TestApp.startScan(false);
        a = controller.get();
        // Up to 15 s to reach content mode.
        TestApp.runUntil(() -> a.state == 6, 15000);
        // Cleared so sent() lists only messages from after this point.
        UnityPlayer.messages.clear();
        // the folders outlive a test here
        for (String dir : new String[]{AppConstants.SNAPSHOT_DIR, AppConstants.RECORD_VIDEO_DIR}) {
            // Only files are deleted; the folders stay.
            for (String name : files(dir)) new File(dir, name).delete();
        }
    }

    private View view(int id) {
        return a.findViewById(id);
    }

    private List<String> sent(String method) {
        List<String> args = new ArrayList<>();
        // Each message array has the method at index 1 and its argument at index 2.
        for (String[] m : UnityPlayer.messages) {
            if (m[1].equals(method)) args.add(m[2]);
        }
        return args;
    }

    private static String[] files(String dir) {
        String[] names = new File(dir).list();
        // list() gives null for a missing folder; an empty array keeps length checks simple.
        return names == null ? new String[0] : names;
    }

    /** Whether the ring of the stop button has reached its left side (three quarters of it). */
    private boolean ringPastThreeQuarters() {
        View ring = view(R.id.btn_video_stop);
        // The ring is drawn into a bitmap of the view's own size.
        Bitmap bitmap = Bitmap.createBitmap(ring.getWidth(), ring.getHeight(), Bitmap.Config.ARGB_8888);
        ring.draw(new Canvas(bitmap));
        // The pixel is at 1/40 of the width from the left edge, halfway down; opaque white there
        // means the ring has reached the left side.
        return bitmap.getPixel(ring.getWidth() / 40, ring.getHeight() / 2) == 0xffffffff;
    }

    @Test
    @Config(shadows = ClickPool.class)
    public void shutterSavesTextSnapshotTurnedByTheDeviceWithSoundAndAnimation() {
        content("meta-text|tgt-1008");
        // A reading of 100 turns the text panel by 270 degrees.
        a.scanOrientationEventListener.onOrientationChanged(100);
        assertEquals(270f, a.textLayout.scrollView.getRotation(), 0);

        view(R.id.snapshot_btn).performClick();
        // Shutter and close stay disabled while the capture is saved.
        assertFalse(view(R.id.snapshot_btn).isEnabled());
        assertFalse(view(R.id.close_content_btn).isEnabled());
        // One takePhoto message, with an empty argument.
        assertEquals(Arrays.asList(""), sent("takePhoto"));
        TestApp.runUntil(() -> a.state == 6, 8000);
        // One click sound, id 7 from ClickPool.load.
        assertEquals(Arrays.asList(7), ClickPool.played);

        String[] names = files(AppConstants.SNAPSHOT_DIR);
        assertEquals(1, names.length);
        // IMG_, a run of digits, the target's 1008, then 8.
        assertTrue(names[0], names[0].matches("IMG_\\d+_1008_8\\.jpg"));
        String path = AppConstants.SNAPSHOT_DIR + File.separator + names[0];
        // The saved path was handed to the media scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        // the 360x640 capture turned by 270 degrees, with the dark text panel drawn in its middle
        Bitmap saved = BitmapFactory.decodeFile(path);
        // 640x360 is the 360x640 capture turned.
        assertEquals(640, saved.getWidth());
        assertEquals(360, saved.getHeight());
        // & 0xff keeps the blue channel: a bright corner (over 150) against the dark panel at
        // 140,180 (under 100).
        assertTrue((saved.getPixel(3, 3) & 0xff) > 150);
        assertTrue((saved.getPixel(140, 180) & 0xff) < 100);

        // the animation ran with the new snapshot (animations end at once on this host)
        assertTrue(((ImageView) view(R.id.snapshot_anim)).getDrawable() != null);
        // The shutter is enabled again after the save.
        assertTrue(view(R.id.snapshot_btn).isEnabled());
        assertEquals(View.GONE, view(R.id.shutter_flash).getVisibility());
    }

    @Test
    public void leavingDuringTheSaveAbandonsItAndAnUnreadableCaptureFails() throws Exception {
        content("meta-image|tgt-1002");
        view(R.id.snapshot_btn).performClick();
        // the user is away while the engine answers and the save ends
        controller.pause();
        // The save still completes while paused: one file appears.
        TestApp.runUntil(() -> files(AppConstants.SNAPSHOT_DIR).length == 1, 8000);
        TestApp.run(300);
        // No flash, no animation and an enabled shutter mean the paused save skipped its effects.
        assertEquals(View.GONE, view(R.id.shutter_flash).getVisibility());
        assertNull(((ImageView) view(R.id.snapshot_anim)).getDrawable());
        assertTrue(view(R.id.snapshot_btn).isEnabled());
        controller.resume();
        // Resuming starts over in scan mode, state 2.
        assertEquals(2, a.state);

        TestApp.runUntil(() -> a.state == 6, 15000);
        view(R.id.snapshot_btn).performClick();
        // One byte goes into the cache capture the save reads, so the save cannot decode it and
        // toasts "save failed".
        try (FileOutputStream out = new FileOutputStream(new File(a.getCacheDir(), "unity_snapshot.jpg"))) {
            out.write(1);
        }
        TestApp.runUntil(() -> "save failed".equals(ShadowToast.getTextOfLatestToast()), 8000);
    }

    @Test
    public void recordingKeptFromThreeSecondsOpensTheDetailShorterOneIsDropped() throws Exception {
        content("meta-image|tgt-1002");
        view(R.id.btn_switch_to_video).performClick();
        assertEquals(View.VISIBLE, view(R.id.btn_video_start).getVisibility());
        view(R.id.btn_video_start).performClick();
        TestApp.run(300);
        view(R.id.btn_video_stop).performClick(); // ignored in the first second
        // State 9 is recording.
        assertEquals(9, a.state);
        TestApp.run(1500);
        // Stopped at about 1.8 s, below the minimum, so the hint toast shows and nothing is kept.
        view(R.id.btn_video_stop).performClick();
        TestApp.runUntil(() -> a.state == 6, 3000);
        assertEquals(a.getString(R.string.record_min_time_hint), ShadowToast.getTextOfLatestToast());
        // The temporary unity_record file in the cache is removed as well.
        assertEquals(0, a.getCacheDir().list((dir, name) -> name.startsWith("unity_record")).length);
        assertEquals(0, files(AppConstants.RECORD_VIDEO_DIR).length);

        a.scanOrientationEventListener.onOrientationChanged(100);
        view(R.id.btn_video_start).performClick();
        // 3.3 s passes the 3 s minimum, so this recording is kept.
        TestApp.run(3300);
        view(R.id.btn_video_stop).performClick();
        TestApp.runUntil(() -> a.state == 6, 3000);
        String[] names = files(AppConstants.RECORD_VIDEO_DIR);
        assertEquals(1, names.length);
        assertTrue(names[0], names[0].matches("V_\\d+_1002_8\\.mp4"));
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(RecordVideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives a list holding exactly the saved file.
        assertEquals(Arrays.asList(new File(AppConstants.RECORD_VIDEO_DIR, names[0])),
                detail.getSerializableExtra(AppConstants.EXTRA_RECORD_VIDEO_FILES));
        // Building the detail from this intent must not throw.
        Robolectric.buildActivity(RecordVideoDetailActivity.class, detail).setup();

        // a recording that can't be kept, reported on the engine's thread: a toast, back in content mode
        view(R.id.btn_video_start).performClick();
        TestApp.run(3300);
        Throwable[] failure = new Throwable[1];
        // The call runs on its own thread with a path that does not exist; any throwable is kept
        // and asserted on the test thread.
        Thread engine = new Thread(() -> {
            try {
                a.onUnityRecorderPath(new File(a.getCacheDir(), "gone.mp4").getPath());
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        engine.start();
        engine.join();
        assertNull(failure[0]);
        // Lets the main thread show the toast the failure posts.
        TestApp.run(100);
        assertEquals(a.getString(R.string.failed_record_video), ShadowToast.getTextOfLatestToast());
        assertEquals(6, a.state);
    }

    @Test
    public void recordingStopsAtFifteenSecondsBackOrPauseDiscardsStartErrorIsShown() {
        content("meta-image|tgt-1002");
        view(R.id.btn_switch_to_video).performClick();
        view(R.id.btn_video_start).performClick();
        // After 10 of 15 s the ring covers 2/3, below three quarters; after 12 s it covers 0.8,
        // past it.
        TestApp.run(10000);
        assertFalse(ringPastThreeQuarters());
        TestApp.run(2000);
        assertTrue(ringPastThreeQuarters());
        // Recording stops by itself at 15 s, keeps the file and starts the detail.
        TestApp.runUntil(() -> a.state == 6, 4000);
        assertEquals(1, files(AppConstants.RECORD_VIDEO_DIR).length);
        assertTrue(shadowOf(a).getNextStartedActivity() != null);

        view(R.id.btn_video_start).performClick();
        TestApp.run(3300);
        // Back while recording discards the recording.
        a.onBackPressed();
        TestApp.runUntil(() -> a.state == 6, 3000);
        view(R.id.btn_video_start).performClick();
        TestApp.run(3300);
        // Pausing while recording also discards it.
        controller.pause();
        TestApp.run(500);
        // Still only the first file, and no detail was started.
        assertEquals(1, files(AppConstants.RECORD_VIDEO_DIR).length);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(0, a.getCacheDir().list((dir, name) -> name.startsWith("unity_record")).length);
        controller.resume();
        assertEquals(2, a.state);

        TestApp.runUntil(() -> a.state == 6, 15000);
        view(R.id.btn_switch_to_video).performClick();
        view(R.id.btn_video_start).performClick();
        a.onUnityStartRecorderError(); // the engine's answer instead of onUnityRecorderStarted
        assertEquals(a.getString(R.string.device_not_supported), ShadowToast.getTextOfLatestToast());
        // The record controls remain, but the stop button stays hidden.
        assertEquals(View.VISIBLE, view(R.id.rl_record_group).getVisibility());
        assertEquals(View.GONE, view(R.id.btn_video_stop).getVisibility());
        a.onBackPressed();
        assertEquals(2, a.state);
    }

    @Test
    public void orientationQuadrantsTurnTheContentAndThePluralImageHint() {
        content("meta-plural|tgt-1003");
        ScanOrientationEventListener listener = a.scanOrientationEventListener;
        View hint = view(R.id.plural_image_box);
        // -1 before any reading.
        assertEquals(-1, listener.orientation);
        assertEquals(View.VISIBLE, hint.getVisibility());
        listener.onOrientationChanged(ScanOrientationEventListener.ORIENTATION_UNKNOWN);
        assertEquals(-1, listener.orientation);

        // Seven readings give six messages, because 130 stays in the same quadrant as 100; 44 and
        // 45 fall on either side of a boundary.
        int[] readings = {100, 130, 200, 300, 44, 45, 315};
        float[] turns = {270, 270, 180, 90, 0, 270, 0};
        for (int i = 0; i < readings.length; i++) {
            listener.onOrientationChanged(readings[i]);
            // On a portrait-natural display, toDegrees is the raw reading.
            assertEquals(readings[i], listener.toDegrees, 0);
            assertEquals(turns[i], hint.getRotation(), 0);
        }
        assertEquals(Arrays.asList("deviceLandscapeRight", "deviceUpsideDown", "deviceLandscapeLeft",
                "devicePortrait", "deviceLandscapeRight", "devicePortrait"), sent("changeContentOrientation"));

        // a device whose natural position is landscape: readings count from its portrait degree 90
        shadowOf(a.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        listener.onOrientationChanged(100);
        // 100 minus the 90 degrees of portrait gives 10, and orientation 1.
        assertEquals(10, listener.toDegrees, 0);
        assertEquals(1, listener.orientation);
        listener.onOrientationChanged(0);
        assertEquals(0, listener.orientation);
    }

    @Test
    public void cameraSwitchesAtMostOnceASecondScanRestoresTheBackCameraAndReset3D() {
        content("meta-static3d|tgt-1005");
        // 3D content shows the reset button.
        assertEquals(View.VISIBLE, view(R.id.btn_reset_3d).getVisibility());
        view(R.id.btn_reset_3d).performClick();
        assertEquals(Arrays.asList(""), sent("reset3D"));

        View switchCamera = view(R.id.switch_camera_btn);
        // The second click comes within a second and is ignored; each click after 1.1 s is taken,
        // so four clicks give three messages.
        switchCamera.performClick();
        switchCamera.performClick();
        TestApp.run(1100);
        switchCamera.performClick();
        TestApp.run(1100);
        switchCamera.performClick();
        assertEquals(Arrays.asList("0", "1", "0"), sent("ConvertCameraDir"));
        // Back to scan mode sends one more "1" and returns to state 2.
        a.onBackPressed();
        assertEquals(2, a.state);
        assertEquals(Arrays.asList("0", "1", "0", "1"), sent("ConvertCameraDir"));
    }
}
