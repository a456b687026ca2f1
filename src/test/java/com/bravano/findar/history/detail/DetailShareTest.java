/*
 * Exercises the photo and video detail screens opened from the album, and their share button.
 * These run against a StubServer started once for the class. tapAlbumItem builds the album, taps
 * one grid cell and returns the intent that tap starts; each test builds its detail activity from
 * it. share taps share, waits for the progress dialog to close and unpacks the text from the
 * chooser's send intent. The tests cover uploading a file not yet stored, reusing the server's
 * answer once stored, a failure toast with the server down, and a detail opened from a recording's
 * intent.
 */
package com.bravano.findar.history.detail;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bravano.findar.R;
import com.bravano.findar.TestApp;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.history.HistoryFragmentActivity;
import com.bravano.findar.history.HistoryFragmentActivityTest;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import server.StubServer;

import static com.bravano.findar.history.HistoryFragmentActivityTest.photo;
import static com.bravano.findar.history.HistoryFragmentActivityTest.video;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailShareTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestApp.stopServer();
    }

    @Before
    public void emptyAlbum() {
        // Reuses the album test's cleanup so only this test's files are listed.
        new HistoryFragmentActivityTest().emptyAlbum();
    }

    /** Album page opened, the item at position tapped: the detail screen it starts. */
    private static Intent tapAlbumItem(boolean videos, final int position) {
        HistoryFragmentActivity album = Robolectric.buildActivity(HistoryFragmentActivity.class).setup().get();
        // Lets the album's first load run before the page is switched.
        TestApp.run(100);
        if (videos) {
            album.findViewById(R.id.video_button).performClick();
        }
        final GridView grid = album.findViewById(videos ? R.id.gv_record_video : R.id.gv_snapshot);
        // Waits until a cell exists at position, or fails after 5 s.
        TestApp.runUntil(() -> grid.getChildCount() > position, 5000);
        grid.performItemClick(grid.getChildAt(position), position, position);
        // Null when the tap started nothing.
        return shadowOf(album).getNextStartedActivity();
    }

    /** Taps share while the progress shows; the text handed to the share sheet, or null. */
    private static String share(android.app.Activity detail) {
        detail.findViewById(R.id.detail_share).performClick();
        final AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        // The progress dialog must already show on the tap itself.
        assertTrue(progress.isShowing());
        // Up to 20 s for the upload and the server's answer.
        TestApp.runUntil(() -> !progress.isShowing(), 20000);
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        // No chooser means the share failed; the failure case expects this null.
        if (chooser == null) {
            return null;
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT, which holds the text.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void photoDetailShowsTappedPhotoAndSharesItByUpload() throws Exception {
        File older = photo("20240102030405006", "1001");
        photo("20250102030405006", "1002");
        // Position 1 is the older photo, since the album lists newest first.
        SnapshotDetailActivity detail = Robolectric.buildActivity(SnapshotDetailActivity.class, tapAlbumItem(false, 1)).setup().get();
        final ImageView image = detail.findViewById(R.id.snapshot_image);
        TestApp.runUntil(() -> image.getDrawable() != null, 5000);
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        // not stored yet: uploaded with the STS credentials, the storage's callback answers
        assertEquals("Photo taken with FindAR: Sample video http://127.0.0.1:8090/cocoar2/files/" + older.getName(), share(detail));
        // The server keys uploads by file name; aro_id is the id in that name, 1001.
        assertEquals("1001", server.uploads().get(older.getName()).get("aro_id"));
        // The object is stored under image/ plus the file name, byte for byte.
        assertArrayEquals(Files.readAllBytes(older.toPath()), server.storedObject("image/" + older.getName()));

        detail.findViewById(R.id.action_bar_back).performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void videoDetailPlaysItemSharesStoredCopyAndShowsFailure() throws Exception {
        File older = video("20240102030405006", "1003", 1);
        File newer = video("20250102030405006", "1004", 0);
        RecordVideoDetailActivity detail = Robolectric.buildActivity(RecordVideoDetailActivity.class, tapAlbumItem(true, 1)).setup().get();
        VideoView view = detail.findViewById(R.id.record_video_view);
        // Position 1 is the older video, with orientation 1.
        assertEquals(older.getAbsolutePath(), shadowOf(view).getVideoPath());
        assertTrue(view.isPlaying());

        String text = share(detail);
        assertEquals("Video taken with FindAR: Sample plural images http://127.0.0.1:8090/cocoar2/files/" + older.getName(), text);
        // stored now: the server's answer is shared again and the changed file is not uploaded
        byte[] stored = server.storedObject("video/" + older.getName());
        // Overwriting the file with one byte changes it locally; the unchanged stored object then
        // shows no second upload happened.
        try (FileOutputStream out = new FileOutputStream(older)) {
            out.write(1);
        }
        assertEquals(text, share(detail));
        assertArrayEquals(stored, server.storedObject("video/" + older.getName()));

        // With the server down, share must end with no chooser.
        TestApp.stopServer();
        try {
            assertNull(share(detail));
            assertEquals(detail.getString(R.string.detail_share_failed), ShadowToast.getTextOfLatestToast());
        } finally {
            // Restarts even on failure, so later tests and @AfterClass have a running server and
            // the field points at it.
            server = TestApp.startServer();
        }

        // a finished recording is handed over in the intent instead of the album's index
        ArrayList<File> recording = new ArrayList<>();
        recording.add(newer);
        // The file list and position come in the intent instead of from an album tap.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecordVideoDetailActivity.class)
                .putExtra(AppConstants.EXTRA_RECORD_VIDEO_FILES, recording).putExtra(AppConstants.EXTRA_RECORD_VIDEO_POSITION, 0);
        detail = Robolectric.buildActivity(RecordVideoDetailActivity.class, intent).setup().get();
        assertEquals(newer.getAbsolutePath(), shadowOf((VideoView) detail.findViewById(R.id.record_video_view)).getVideoPath());
    }
}
