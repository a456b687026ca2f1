/*
 * Drives the album screen on files written straight into the snapshot and recorded-video folders.
 * The static photo and video helpers build those files with the name patterns the album reads, and
 * other test classes reuse them. emptyAlbum clears both folders before each test. The first test
 * opens the album from the scan screen's button. It checks order, date labels and thumbnail sizes
 * on both pages. The second test walks delete mode through checking, the confirm dialog, and
 * leaving by cancel, back and a page change.
 */
package com.bravano.findar.history;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.bravano.findar.R;
import com.bravano.findar.TestApp;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.scan.ScanActivity;
import com.bravano.findar.util.FileUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryFragmentActivityTest {

    /** A 40x20 JPEG named as the shutter names it, in portrait. */
    public static File photo(String time, String aroId) throws IOException {
        // The first eight digits of time become the album's date label; 20250607… shows as
        // 2025.6.7.
        File f = new File(AppConstants.SNAPSHOT_DIR, "IMG_" + time + "_" + aroId + "_1.jpg");
        // Needed because emptyAlbum removes the folder itself.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // A blank 40x20 image, so cells are told apart by thumbnail size: 40 wide, 20 tall.
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        return f;
    }

    /** A recording named as the recorder names it, whose first frame is 40x20. */
    public static File video(String time, String aroId, int orientation) throws IOException {
        // The orientation is the last name field; the album turns thumbnails for 0 (20x40) and
        // leaves them for 1 (40x20).
        File f = new File(AppConstants.RECORD_VIDEO_DIR, "V_" + time + "_" + aroId + "_" + orientation + ".mp4");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            // 64 zero bytes: the file exists but holds no video.
            out.write(new byte[64]);
        }
        // Robolectric's metadata retriever hands back this 40x20 bitmap for the path, so the album
        // can build a thumbnail.
        ShadowMediaMetadataRetriever.addFrame(f.getAbsolutePath(), 3000, Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888));
        return f;
    }

    @Before
    public void emptyAlbum() {
        FileUtil.deleteFile(AppConstants.SNAPSHOT_DIR);
        FileUtil.deleteFile(AppConstants.RECORD_VIDEO_DIR);
    }

    /** "date WxH;" of each cell, or null while a thumbnail is loading. */
    private static String cells(GridView grid) {
        StringBuilder b = new StringBuilder();
        // Only the children the grid has laid out are read.
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            BitmapDrawable thumb = (BitmapDrawable) ((android.widget.ImageView) cell.findViewById(R.id.iv_item_record_video)).getDrawable();
            // Null as soon as any cell lacks a drawable, so runUntil keeps waiting until every
            // thumbnail has loaded.
            if (thumb == null) {
                return null;
            }
            b.append(((TextView) cell.findViewById(R.id.tv_item_record_video)).getText()).append(' ')
                    .append(thumb.getBitmap().getWidth()).append('x').append(thumb.getBitmap().getHeight()).append(';');
        }
        return b.toString();
    }

    private static boolean shown(HistoryFragmentActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void albumButtonOpensPhotosAndVideosNewestFirstWithDatesAndThumbnails() throws Exception {
        photo("20240102030405006", "1001");
        photo("20250607080910011", "1002");
        video("20230102030405006", "1003", 1);
        video("20230304030405006", "1004", 0);
        // false skips the first-run tutorial, as ScanActivityStartTest shows with true.
        ScanActivity scan = TestApp.startScan(false).get();
        TestApp.run(300);
        scan.jump2album.performClick();
        // Robolectric records the started intent instead of launching it, so the album is built
        // from it by hand.
        Intent intent = shadowOf(scan).getNextStartedActivity();
        HistoryFragmentActivity a = Robolectric.buildActivity(HistoryFragmentActivity.class, intent).setup().get();
        final GridView photos = a.findViewById(R.id.gv_snapshot);
        TestApp.runUntil(() -> photos.getChildCount() == 2 && cells(photos) != null, 5000);
        // Newest first: 2025.6.7 before 2024.1.2.
        assertEquals("2025.6.7 40x20;2024.1.2 40x20;", cells(photos));

        a.findViewById(R.id.video_button).performClick();
        final GridView videos = a.findViewById(R.id.gv_record_video);
        TestApp.runUntil(() -> videos.getChildCount() == 2 && cells(videos) != null, 5000);
        // The video button moves the pager to page 1.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
        // orientation 0 (landscape) turns the frame by 90 degrees, 1 (portrait) leaves it
        assertEquals("2023.3.4 20x40;2023.1.2 40x20;", cells(videos));
    }

    @Test
    public void deleteModeChecksConfirmsDeletesReloadsAndIsLeftByCancelBackAndPageChange() throws Exception {
        File older = photo("20240102030405006", "1001");
        File newer = photo("20250102030405006", "1002");
        // Built without an intent, it opens on the photo page.
        HistoryFragmentActivity a = Robolectric.buildActivity(HistoryFragmentActivity.class).setup().get();
        final GridView grid = a.findViewById(R.id.gv_snapshot);
        TestApp.runUntil(() -> grid.getChildCount() == 2, 5000);
        a.findViewById(R.id.action_bar_trash).performClick();
        TestApp.run(100);
        // Entering delete mode shows only cancel; ok stays hidden until an item is checked.
        assertTrue(shown(a, R.id.action_bar_cancel) && !shown(a, R.id.action_bar_ok) && !shown(a, R.id.action_bar_trash));
        // Child 1 is the older photo; tapping it again unchecks it, and a third tap checks it once
        // more.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(shown(a, R.id.action_bar_ok));
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertFalse(shown(a, R.id.action_bar_ok));
        grid.performItemClick(grid.getChildAt(1), 1, 1);

        a.findViewById(R.id.action_bar_ok).performClick();
        // The negative button closes the dialog and must leave the file.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestApp.run(300);
        assertTrue(older.exists());
        a.findViewById(R.id.action_bar_ok).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The grid reloads after deletion; wait until one cell remains.
        TestApp.runUntil(() -> grid.getChildCount() == 1, 5000);
        assertFalse(older.exists());
        assertTrue(newer.exists());
        assertFalse(shown(a, R.id.action_bar_ok));
        // isEditing is static, so it is read on the class, not on this activity.
        assertTrue(shown(a, R.id.action_bar_trash) && !HistoryFragmentActivity.isEditing);

        a.findViewById(R.id.action_bar_trash).performClick();
        // Back while editing only leaves delete mode; the screen stays open.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertTrue(shown(a, R.id.action_bar_trash) && !HistoryFragmentActivity.isEditing);
        a.findViewById(R.id.action_bar_trash).performClick();
        a.findViewById(R.id.action_bar_cancel).performClick();
        assertTrue(shown(a, R.id.action_bar_trash) && !HistoryFragmentActivity.isEditing);
        a.findViewById(R.id.action_bar_trash).performClick();
        ((ViewPager) a.findViewById(R.id.view_pager)).setCurrentItem(1);
        TestApp.run(300);
        assertTrue(shown(a, R.id.action_bar_trash) && !HistoryFragmentActivity.isEditing);
        // Back outside delete mode finishes the screen.
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
