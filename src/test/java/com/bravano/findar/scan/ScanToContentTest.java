/*
 * Runs each kind of ARO from scan to content, then load errors, cancelling a load, and engine
 * callbacks. `scan` sets the target property, waits for state 6, checks the ARO ID and waits for
 * the scan's log on the "en" push server. `content` also checks the overlay, the newest history
 * entry and the stored request set. What reached the engine is read back from
 * `UnityPlayer.messages` through `argument`. Media players are collected through a create
 * listener, so `player` and `playing` can find one by its data source. Dialog helpers compare the
 * latest dialog's message with a formatted string resource.
 */
package com.bravano.findar.scan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravano.findar.R;
import com.bravano.findar.TestApp;
import com.bravano.findar.activity.WebViewActivity;
import com.bravano.findar.common.AppFileUtil;
import com.bravano.findar.dao.AroDao;
import com.bravano.findar.entity.AroInfo;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.scan.ui.Controller;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan to content with the server stand-in: per ARO type, then errors, cancel, callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ScanToContentTest {

    /**
     * `BASE` is the server root on local port 8090; downloadable files sit under `FILES`.
     */
    private static final String BASE = "http://127.0.0.1:8090/cocoar2/", FILES = BASE + "files/";
    private static StubServer server;
    /**
     * Per test instance: each ShadowMediaPlayer created during the test, in creation order.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestApp.stopServer();
    }

    @Before
    public void setUp() {
        // each test's own history database
        AroDao.getInstance(RuntimeEnvironment.getApplication()).close();
        // Registered before any scan, so players created while content loads are recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        // Catches the property left set when a test stops before clearing it, and the one set in
        // the error test.
        System.clearProperty("unity.target");
    }

    @Test
    public void video() {
        ScanActivity a = content("meta-video|tgt-1001", "1001", true);
        String path = AppFileUtil.getAroPath("1001", a.aroInfo.aroURL);
        // The video argument is the downloaded path with "0" appended.
        assertEquals(path + "0", argument("onLoadVideo"));
        // the engine asks for the video player once it shows the video
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new MediaInfo(3000, 0));
        a.loadVideo();
        TestApp.runUntil(() -> playing(path), 5000);
        backToScan(a);
    }

    @Test
    public void imageKeepsTheNewest100InHistory() {
        // Seeding before the scan means the scan's own insert triggers trimming.
        oldHistory();
        ScanActivity a = content("meta-image|tgt-1002", "1002", true);
        assertEquals(AppFileUtil.getAroPath("1002", a.aroInfo.aroURL), argument("onLoadPicture"));
        assertEquals("1.5", argument("setMagnification"));
        assertTrimmed(a);
        // the engine's loadImage checks the downloaded image, then shows the content
        a.enterLoadingMode();
        a.loadImage();
        TestApp.runUntil(() -> a.state == 6, 5000);
        backToScan(a);
    }

    @Test
    public void pluralImagesWithTheirHint() {
        ScanActivity a = content("meta-plural|tgt-1003", "1003", true);
        // `imageNames` is comma-separated; each file must have been downloaded, non-empty, into
        // the ARO's folder.
        for (String name : a.aroInfo.imageNames.split(",")) {
            assertTrue(name, new File(AppFileUtil.getAroFoldPath("1003"), name).length() > 0);
        }
        assertEquals(View.VISIBLE, a.pluralImageBox.getVisibility());
        // Idling the main looper 5 seconds lets the hint's delayed hide run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(View.GONE, a.pluralImageBox.getVisibility());
        backToScan(a);
    }

    @Test
    public void gif() {
        ScanActivity a = content("meta-gif|tgt-1004", "1004", true);
        assertEquals(AppFileUtil.getAroPath("1004", a.aroInfo.aroURL), argument("onLoadGif"));
        // the engine's gif callbacks: shown, or its error dialog
        a.enterLoadingMode();
        a.loadGif();
        // `loadGif` moves to state 6 within the call, without running the looper.
        assertEquals(6, a.state);
        // The error path hides the load bar and shows the gif error dialog.
        a.loadGifError();
        assertEquals(View.GONE, a.loadBar.getVisibility());
        assertDialog(R.string.scan_dialog_gif_error);
        backToScan(a);
    }

    @Test
    public void static3D() {
        oldHistory();
        ScanActivity a = content("meta-static3d|tgt-1005", "1005", true);
        assertTrimmed(a);
        assertTrue(argument("onLoadObj").endsWith("/ARO/model/model.obj"));
        assertEquals(View.VISIBLE, a.btnReset3D.getVisibility());
        backToScan(a);
    }

    @Test
    public void dynamic3DTakesTheAndroidBundle() {
        ScanActivity a = content("meta-dynamic3d|tgt-1006", "1006", true);
        // The loaded bundle is the android one, `robot_android/robot`.
        assertTrue(argument("onLoad3D").endsWith("/ARO/robot_android/robot"));
        backToScan(a);
    }

    @Test
    public void soundPlaysWithThumbnailFullScreenAndErrorDialog() {
        String url = FILES + "sound.mp3";
        // Registered before the scan because the sound starts playing as part of content loading.
        // Its 4000 ms duration shows as "00:04".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new MediaInfo(4000, 0));
        // stored is false: this ARO must appear in neither history nor the request set.
        ScanActivity a = content("meta-sound|tgt-1007", "1007", false);
        TestApp.runUntil(() -> playing(url), 5000);
        assertEquals("00:04", ((TextView) a.findViewById(R.id.sound_mDurationTime)).getText().toString());
        // Pressing play on a started player pauses it.
        a.findViewById(R.id.sound_mPlayButton).performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player(url).getState());
        TestApp.runUntil(() -> ((ImageView) a.findViewById(R.id.sound_thumbnail)).getDrawable() instanceof BitmapDrawable, 5000);
        // full screen as in landscape: the close button gives way
        ((Controller) a.findViewById(R.id.sound_controller)).fullScreenBtn.performClick();
        assertEquals(View.GONE, a.closeContentBtn.getVisibility());
        // Error code 1 with extra 0 raises the sound error dialog. Confirming it returns to state
        // 2 with the sound layout hidden.
        player(url).invokeErrorListener(1, 0);
        assertDialog(R.string.scan_dialog_sound_error);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, a.state);
        assertEquals(View.GONE, a.soundLayout.getVisibility());
    }

    @Test
    public void textTogglesFullScreenAndBackCollapsesFirst() {
        ScanActivity a = content("meta-text|tgt-1008", "1008", false);
        assertTrue(a.textLayout.textView.getText().toString().startsWith("FindAR sample text.\n"));
        // Tapping the text goes full screen and hides the close button. The first back only leaves
        // full screen.
        a.textLayout.textView.performClick();
        assertEquals(View.GONE, a.closeContentBtn.getVisibility());
        a.onBackPressed();
        assertEquals(6, a.state);
        assertEquals(View.VISIBLE, a.closeContentBtn.getVisibility());
        // the second back fades the text out; the end of the fade returns to scan mode
        backToScan(a);
        assertEquals(View.GONE, a.textLayout.getVisibility());
    }

    @Test
    public void linkOpensInAppOrAsksFirst() {
        ScanActivity a = scan("meta-link|tgt-1009", "1009");
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The first link opens in WebViewActivity with the address passed as an extra, without
        // asking.
        assertEquals(BASE + "help.html?aroId=1009", web.getStringExtra(AppConstants.LINK_ADDRESS));

        a = scan("meta-link2|tgt-1010", "1010");
        // The second asks, with the address in the message. Declining returns to state 2.
        assertDialog(R.string.scan_dialog_open_link, BASE + "help.html?aroId=1010");
        press(AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, a.state);
    }

    @Test
    public void loadErrorsShowTheDialogForTheirCode() throws Exception {
        ScanActivity a = TestApp.startScan(false).get();
        TestApp.runUntil(() -> a.state == 2, 5000);
        // `failLoad` feeds an ARO directly. An unparsable URL and a missing file both give the
        // download error; an image file under type "6" gives the 3D error.
        failLoad(a, aro("e1", "100", "not a url"), R.string.scan_dialog_download_failed);
        failLoad(a, aro("e2", "4", FILES + "missing.png"), R.string.scan_dialog_download_failed);
        failLoad(a, aro("e3", "6", FILES + "image.png"), R.string.scan_dialog_3d_error);
        // None of the failed loads is kept in history.
        assertTrue(AroDao.getInstance(a).queryAll().isEmpty());

        // server down: the target lookup fails
        TestApp.stopServer();
        try {
            System.setProperty("unity.target", "meta-video|tgt-1001");
            a.enterScanningMode();
            TestApp.runUntil(() -> dialogShows(R.string.scan_dialog_get_info_failed), 8000);
        } finally {
            // Restarted in `finally`, so later tests and the static field get a running server
            // even if the wait fails.
            server = TestApp.startServer();
        }
        press(AlertDialog.BUTTON_POSITIVE);

        // no network: scanning again, the lookup reaches this machine's server, the download fails
        shadowOf((ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TestApp.runUntil(() -> dialogShows(R.string.scan_dialog_no_network), 8000);
    }

    @Test
    public void closeWhileLoadingCancelsAndReturnsToScanning() throws Exception {
        System.setProperty("unity.target", "meta-static3d|tgt-1005");
        ScanActivity a = TestApp.startScan(false).get();
        // fine steps, to act while the model loads
        long end = System.currentTimeMillis() + 15000;
        while (a.state != 5) {
            assertTrue(System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        System.clearProperty("unity.target");
        // Closing drops to state 2 at once. The scan then reaches state 3 within 3 seconds and is
        // still there 1.5 seconds later, with no history entry and no dialog.
        a.closeDownloadButton.performClick();
        assertEquals(2, a.state);
        TestApp.runUntil(() -> a.state == 3, 3000);
        TestApp.run(1500);
        assertEquals(3, a.state);
        assertTrue(AroDao.getInstance(a).queryAll().isEmpty());
        assertFalse(dialogShows(0));
    }

    @Test
    public void engineStatusCallbacksAndScanTimer() {
        ScanActivity a = TestApp.startScan(false).get();
        TestApp.runUntil(() -> a.state == 2, 5000);
        // hideAll drops the pending hint timer (message 3), so scanning does not start
        a.hideAll();
        // Three idle seconds would run the dropped timer if `hideAll` had not removed it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(2, a.state);

        a.showScanningStatusBar();
        assertEquals(View.VISIBLE, a.statusBar.getVisibility());
        assertEquals(a.getString(R.string.scanning), a.statusBar.getText().toString());
        a.hideScanningStatusBar();
        assertEquals(View.GONE, a.statusBar.getVisibility());

        // Each error string picks its dialog; any code other than no-network gets the init error.
        a.showError("INIT_ERROR_NO_NETWORK_CONNECTION");
        assertDialog(R.string.scan_dialog_no_network);
        a.showError("INIT_ERROR_OTHER");
        assertDialog(R.string.scan_dialog_init_error);
        press(AlertDialog.BUTTON_POSITIVE);
        // Confirming the init error finishes the activity.
        assertTrue(a.isFinishing());
    }

    /** Scans the target as the engine reports it, to content mode. */
    private ScanActivity scan(String target, String aroId) {
        System.setProperty("unity.target", target);
        ScanActivity a = TestApp.startScan(false).get();
        // Up to 20 seconds: the lookup, download and load all happen in this wait.
        TestApp.runUntil(() -> a.state == 6, 20000);
        System.clearProperty("unity.target");
        assertEquals(aroId, a.aroInfo.aroId);
        // the scan's log reaches the push server of the content database
        TestApp.runUntil(() -> logged(aroId), 5000);
        return a;
    }

    /** Content shown; a loaded ARO is newest in history and its request kept. */
    private ScanActivity content(String target, String aroId, boolean stored) {
        ScanActivity a = scan(target, aroId);
        assertEquals(View.VISIBLE, a.contentOverlay.getVisibility());
        List<AroInfo> history = AroDao.getInstance(a).queryAll();
        // When stored is true, history must be non-empty with this ARO newest. When false, history
        // is empty or another ARO is newest. The same holds for the "device_aro_request" set.
        assertEquals(stored, !history.isEmpty() && history.get(0).aroId.equals(aroId));
        assertEquals(stored, PreferenceManager.getDefaultSharedPreferences(a)
                .getStringSet("device_aro_request", new HashSet<>()).contains(aroId));
        return a;
    }

    /** 101 older records; old1, the newest of the two that go, shares its name with old50. */
    private static void oldHistory() {
        // Records i = 0..100, 101 in all, with play times rising by one second: i=100 gives
        // "2000/01/01 00:01:40". So old0 and old1 are oldest.
        for (int i = 0; i <= 100; i++) {
            AroInfo old = aro("old" + i, "4", FILES + "image.png");
            old.aroName = i == 1 || i == 50 ? "shared" : "n" + i;
            old.lastPlayTime = String.format("2000/01/01 00:%02d:%02d", i / 60, i % 60);
            AroDao.getInstance(RuntimeEnvironment.getApplication()).insert(old);
            // A folder per record lets the test see which files the trim deletes.
            new File(AppFileUtil.getAroFoldPath(old.aroId)).mkdirs();
        }
    }

    /** The newest 100 kept; of the two oldest, only the one whose name is kept keeps its files. */
    private static void assertTrimmed(ScanActivity a) {
        List<AroInfo> history = AroDao.getInstance(a).queryAll();
        // 101 seeded plus the scanned ARO is 102, so the two oldest go. Index 0 is the new ARO, so
        // old100 is at index 1.
        assertEquals(100, history.size());
        assertEquals("old100", history.get(1).aroId);
        assertTrue(new File(AppFileUtil.getAroFoldPath("old1")).exists());
        assertFalse(new File(AppFileUtil.getAroFoldPath("old0")).exists());
    }

    private static void backToScan(ScanActivity a) {
        a.onBackPressed();
        // Waits up to 3 seconds for the back press to reach state 2.
        TestApp.runUntil(() -> a.state == 2, 3000);
    }

    private static void failLoad(ScanActivity a, AroInfo aroInfo, int message) {
        // Entering scanned mode and calling `getAroInfoSucceed` skips the server lookup and loads
        // the given ARO directly.
        a.enterScanedMode();
        a.getAroInfoSucceed(aroInfo);
        TestApp.runUntil(() -> dialogShows(message), 8000);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(2, a.state);
    }

    private static void press(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // The 100 ms run lets the button's handlers finish before the caller checks state.
        TestApp.run(100);
    }

    private static AroInfo aro(String aroId, String aroType, String aroURL) {
        AroInfo aroInfo = new AroInfo();
        aroInfo.aroId = aroId;
        aroInfo.aroType = aroType;
        aroInfo.aroURL = aroURL;
        return aroInfo;
    }

    private static boolean logged(String aroId) {
        // Only the "en" push server's logs are searched.
        for (Map<String, String> log : server.push("en").logs()) {
            if (aroId.equals(log.get("aroId"))) return true;
        }
        return false;
    }

    /** Whether a dialog with that message shows (message 0: any dialog). */
    private static boolean dialogShows(int message, Object... args) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is compared with the resource formatted with `args`. A null dialog, a hidden
        // dialog or a different text gives false.
        return dialog != null && dialog.isShowing() && (message == 0 || shadowOf(dialog).getMessage()
                .toString().equals(RuntimeEnvironment.getApplication().getString(message, args)));
    }

    private static void assertDialog(int message, Object... args) {
        // A short run lets a posted dialog appear before the check.
        TestApp.run(50);
        assertTrue(dialogShows(message, args));
    }

    /** The argument of the last such message to the engine. */
    private static String argument(String method) {
        String argument = null;
        // Iterates while holding the list's lock. Each entry is receiver, method, argument; later
        // matches overwrite earlier ones, and no match gives null.
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                if (message[0].equals("MessageReceiver") && message[1].equals(method)) argument = message[2];
            }
        }
        return argument;
    }

    private boolean playing(String path) {
        // Only a player in the STARTED state counts; a prepared or paused one does not.
        return player(path) != null && player(path).getState() == ShadowMediaPlayer.State.STARTED;
    }

    private ShadowMediaPlayer player(String path) {
        for (ShadowMediaPlayer shadow : players) {
            // Players are matched by DataSource equality, and the first recorded match wins.
            if (DataSource.toDataSource(path).equals(shadow.getDataSource())) return shadow;
        }
        return null;
    }
}
