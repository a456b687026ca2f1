/*
 * Tests the push list, the push detail and the settings push switch against a StubServer. Before
 * each test, a device is registered by running RegisterDeviceTask under the "zh" database with an
 * empty token and old id. The id the server assigns is read back from PushInfo and used to query
 * the server's state. The tests compare screen texts, unread counts kept in the app and on the
 * server, and the detail's 30-second timeout. They also cover the no-network dialog, back from a
 * notification-opened detail, and the flag the switch sends. slowServer holds the detail's request
 * back by occupying the AsyncTask executor.
 */
package com.bravano.findar.push;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.bravano.findar.R;
import com.bravano.findar.TestApp;
import com.bravano.findar.entity.PushInfo;
import com.bravano.findar.entity.SettingInfo;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.push.task.RegisterDeviceTask;
import com.bravano.findar.setting.mobile.MobileSettingActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push tab, push detail and the settings' push switch; each test has a new device. */
@RunWith(RobolectricTestRunner.class)
public class PushScreensTest {

    private static StubServer server;
    /**
     * Fields are made for each test instance; PushInfo reads the app's stored push values.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final PushInfo pushInfo = new PushInfo(app);
    /**
     * Set by registerDevice; the server is queried with it.
     */
    private String id;

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestApp.stopServer();
    }

    @Before
    public void registerDevice() {
        // "zh" selects the database; the server is read through push("zh") and the expected texts
        // are Chinese.
        new SettingInfo(app).saveDataBase("zh");
        RegisterDeviceTask task = new RegisterDeviceTask();
        task.context = app;
        task.deviceToken = "";
        task.oldDeviceId = "";
        task.pushHomeUrl = pushInfo.getPushHomeUrl();
        // The task works in the background, so the id is awaited below.
        task.execute();
        TestApp.runUntil(() -> !pushInfo.getDeviceID().isEmpty(), 5000);
        id = pushInfo.getDeviceID();
    }

    private static PushDetailActivity openDetail(Intent intent) {
        // Push 102 for ARO 1004, the same pair the list's first item starts.
        intent.putExtra(AppConstants.PUSH_ID, "102").putExtra(AppConstants.ARO_ID, "1004");
        return Robolectric.buildActivity(PushDetailActivity.class, intent).setup().get();
    }

    /** A slow server: the request waits behind another task until the gate opens. */
    private static CountDownLatch slowServer() {
        final CountDownLatch gate = new CountDownLatch(1);
        // Static AsyncTask.execute uses the serial default executor, so later AsyncTasks wait
        // until this runnable returns.
        AsyncTask.execute(() -> {
            try {
                // Blocks until countDown; an interrupt also ends the wait.
                gate.await();
            } catch (InterruptedException ignored) {
            }
        });
        return gate;
    }

    private static void okOnDialog(String message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets the click's effects, such as finishing the screen, run before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsPushesAndDetailMarksOneRead() {
        ActivityController<PushListActivity> controller = Robolectric.buildActivity(PushListActivity.class).setup();
        PushListActivity list = controller.get();
        ListView listView = (ListView) list.findViewById(R.id.push_list);
        // The server returns three pushes; wait until the adapter holds all three.
        TestApp.runUntil(() -> listView.getAdapter().getCount() == 3, 5000);
        View item = listView.getAdapter().getView(0, null, listView);
        assertEquals("动画更新 示例公司 2024/03/05 09:30", text(item, R.id.push_item_title) + " "
                + text(item, R.id.push_item_company) + " " + text(item, R.id.push_item_time));
        assertEquals(View.VISIBLE, item.findViewById(R.id.push_item_unread).getVisibility());
        // The push tab's text is white on this screen.
        assertEquals(Color.WHITE, ((TextView) list.findViewById(R.id.tv_push)).getCurrentTextColor());

        listView.performItemClick(item, 0, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(PushDetailActivity.class.getName(), intent.getComponent().getClassName());
        // FROM_ACTIVITY is "pushListActivity" when the list opens the detail.
        assertEquals("pushListActivity 102 1004", intent.getStringExtra(AppConstants.FROM_ACTIVITY) + " "
                + intent.getStringExtra(AppConstants.PUSH_ID) + " " + intent.getStringExtra(AppConstants.ARO_ID));

        // The list is paused, as when the detail covers it.
        controller.pause();
        CountDownLatch gate = slowServer();
        PushDetailActivity detail = Robolectric.buildActivity(PushDetailActivity.class, intent).setup().get();
        View mask = detail.findViewById(R.id.push_detail_mask);
        // While the request is held, the mask and progress bar both show.
        assertTrue(mask.isShown() && detail.findViewById(R.id.progress_bar).isShown());
        gate.countDown();
        TestApp.runUntil(() -> mask.getVisibility() == View.GONE, 5000);
        View root = detail.getWindow().getDecorView();
        assertEquals("动画更新 新的动画已经准备好了。", text(root, R.id.push_title_tv) + " " + text(root, R.id.push_message_tv));
        // Reading one of three unread pushes leaves 2, both in the app and on the server.
        assertEquals(2, pushInfo.getUnReadCount());
        assertEquals(2, server.push("zh").unreadCount(id));
        // The 30 s timeout was taken back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Back from a detail opened in the list only closes it.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void detailTimeoutOrNoNetworkShowsDialogAndListMessage() {
        CountDownLatch gate = slowServer();
        Intent intent = new Intent().putExtra(AppConstants.FROM_ACTIVITY, AppConstants.PUSH_LIST_ACTIVITY);
        PushDetailActivity detail = openDetail(intent);
        // 30 s of looper time pass with the request still held, so the timeout fires and hides the
        // mask.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(detail.findViewById(R.id.push_detail_mask).isShown());
        // The result arriving after the timeout is dropped.
        gate.countDown();
        // The server still records the read once the gate opens.
        TestApp.runUntil(() -> server.push("zh").unreadCount(id) == 2, 5000);
        // Gives a late result time to reach the screen; the empty title then shows it was dropped.
        TestApp.run(200);
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.push_title_tv));
        okOnDialog(app.getString(R.string.please_try_again));
        assertTrue(detail.isFinishing());

        // A null active network means no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        String message = app.getString(R.string.UPDATE_ERROR_NO_NETWORK_CONNECTION_DESC);
        detail = openDetail(intent);
        okOnDialog(message);
        assertTrue(detail.isFinishing());
        PushListActivity list = Robolectric.buildActivity(PushListActivity.class).setup().get();
        // The list opened afterwards shows the same no-network message instead of pushes.
        assertTrue(list.findViewById(R.id.push_list_message).isShown());
        assertEquals(message, text(list.getWindow().getDecorView(), R.id.push_list_message));
    }

    @Test
    public void backAfterNotificationClearsScreensAndOpensList() {
        PushListActivity list = Robolectric.buildActivity(PushListActivity.class).setup().get();
        MobileSettingActivity setting = Robolectric.buildActivity(MobileSettingActivity.class).setup().get();
        PushDetailActivity detail = openDetail(new Intent().putExtra(AppConstants.FROM_ACTIVITY, "Notification"));
        detail.onBackPressed();
        // Back finishes every open screen, including the list and settings opened earlier, then
        // starts a new list.
        assertTrue(list.isFinishing() && setting.isFinishing() && detail.isFinishing());
        assertEquals(PushListActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsPushSwitchSendsFlagForAllArosAndKeepsIt() {
        Switch pushSwitch = (Switch) Robolectric.buildActivity(MobileSettingActivity.class).setup().get().findViewById(R.id.all_push_switch);
        // The switch starts checked.
        assertTrue(pushSwitch.isChecked());
        pushSwitch.performClick();
        // Switching off sends "0", checked here for ARO 1001, and the app's flag becomes false.
        TestApp.runUntil(() -> "0".equals(server.push("zh").sendFlag(id, "1001")), 5000);
        assertFalse(pushInfo.getAllPushSendFlag());

        // A new settings screen shows the kept switch; switching on again sends "1".
        pushSwitch = (Switch) Robolectric.buildActivity(MobileSettingActivity.class).setup().get().findViewById(R.id.all_push_switch);
        assertFalse(pushSwitch.isChecked());
        pushSwitch.performClick();
        // Switching on sends "1", checked for a different ARO, 1004.
        TestApp.runUntil(() -> "1".equals(server.push("zh").sendFlag(id, "1004")), 5000);
        assertTrue(pushInfo.getAllPushSendFlag());
    }
}
