/*
 * Checks how the scan screen handles push: device registration, a change of content database, the
 * unread count with its red icon, and entry from a notification. Every test starts with the token,
 * device ID and change-database URL files emptied. `startAndRegister` saves a database, clears the
 * stored device ID, starts the scan and waits until a new ID is stored. It then checks the result
 * against the files, the push preferences and the per-database records of `StubServer`.
 */
package com.bravano.findar.scan;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.bravano.findar.R;
import com.bravano.findar.TestApp;
import com.bravano.findar.entity.AppInfo;
import com.bravano.findar.entity.PushInfo;
import com.bravano.findar.entity.SettingInfo;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.push.PushDetailActivity;
import com.bravano.findar.util.FileUtil;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Scan screen push handling: registration, database change, unread badge, notification entry. */
@RunWith(RobolectricTestRunner.class)
public class ScanPushTest {

    /**
     * Shared by the tests; `server.push(db)` exposes the devices, database changes and logs
     * recorded for one database.
     */
    private static StubServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Reads the device ID and unread count that the scan screen stores.
     */
    private final PushInfo pushInfo = new PushInfo(app);

    @BeforeClass
    public static void startServer() throws Exception {
        server = TestApp.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestApp.stopServer();
    }

    /**
     * Saving empty strings means no token, device ID or change URL carries over from an earlier
     * test.
     */
    @Before
    public void clearFiles() {
        FileUtil.saveFile("", AppConstants.TOKEN_FILE_NAME);
        FileUtil.saveFile("", AppConstants.DEVICE_ID_FILE_NAME);
        FileUtil.saveFile("", AppConstants.CHANGE_DB_URL);
    }

    private String startAndRegister(String dataBase) {
        new SettingInfo(app).saveDataBase(dataBase);
        // Clearing the ID first makes the wait below detect this registration, not an ID left by
        // an earlier start.
        pushInfo.saveDeviceID("");
        TestApp.startScan(false);
        TestApp.runUntil(() -> !pushInfo.getDeviceID().isEmpty(), 5000);
        return pushInfo.getDeviceID();
    }

    @Test
    public void simplifiedChineseStartKeepsTokenAndRegistersDevice() {
        String id = startAndRegister("zh");
        assertEquals(id, FileUtil.readFileSdcardFile(AppConstants.DEVICE_ID_FILE_NAME));
        // The token file must hold the same token as the "token" entry in the push preferences.
        assertEquals(app.getSharedPreferences("xg_push_stand_in", 0).getString("token", null),
                FileUtil.readFileSdcardFile(AppConstants.TOKEN_FILE_NAME));

        // The token went with the registration: without the old id the server still knows the device.
        FileUtil.saveFile("", AppConstants.DEVICE_ID_FILE_NAME);
        assertEquals(id, startAndRegister("zh"));
    }

    @Test
    public void databaseChangeTellsOldServerAndResetsCounters() {
        String jaId = startAndRegister("ja");
        // The unread count of 3 and the posted notification are set up so the reset on database
        // change can be observed.
        pushInfo.saveUnReadCount(3);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(1, new Notification());

        // As ClearNativeDataTask leaves it: another database, marked changed.
        new SettingInfo(app).saveDataBase("en");
        new SettingInfo(app).setIsChangeDB(true);
        // Created only, so no count is asked for yet.
        Robolectric.buildActivity(ScanActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).create();
        // `create` alone already zeroes the count, cancels notifications, clears the changed flag
        // and records the English push URL.
        assertEquals(0, pushInfo.getUnReadCount());
        assertEquals(0, shadowOf(manager).getAllNotifications().size());
        assertFalse(new SettingInfo(app).isChangeDB());
        assertEquals(app.getString(R.string.push_url_en), FileUtil.readFileSdcardFile(AppConstants.CHANGE_DB_URL));
        // Waits until the old "ja" server has recorded the change for the old ID and a new ID has
        // been stored. That new ID must then be registered with the "en" server.
        TestApp.runUntil(() -> server.push("ja").dbChanges().contains(jaId) && !pushInfo.getDeviceID().isEmpty(), 5000);
        assertTrue(server.push("en").devices().contains(pushInfo.getDeviceID()));
    }

    @Test
    public void resumeSavesUnreadCountAndShowsRedPushIcon() {
        startAndRegister("zh");
        // Starting from 0, so reaching 3 can only come from the count fetched by this start.
        pushInfo.saveUnReadCount(0);
        ActivityController<ScanActivity> controller = TestApp.startScan(false);
        TestApp.runUntil(() -> pushInfo.getUnReadCount() == 3, 5000);
        // The extra 200 ms lets the badge icon update after the count is saved.
        TestApp.run(200);
        assertEquals(R.drawable.btn_push_red_style, shadowOf(controller.get().bottomBar.pushImageView.getBackground()).getCreatedFromResId());
    }

    @Test
    public void notificationEntryOpensDetailAndSkipsSplashOnReturn() {
        Intent intent = new Intent(app, ScanActivity.class).putExtra(AppConstants.FROM_ACTIVITY, "Notification")
                .putExtra(AppConstants.PUSH_ID, "102").putExtra(AppConstants.ARO_ID, "1004");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class, intent).setup();
        TestApp.run(300);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals(PushDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail receives "scanActivity" as its source in place of "Notification", with push
        // ID 102 and ARO ID 1004 carried over.
        assertEquals("scanActivity 102 1004", detail.getStringExtra(AppConstants.FROM_ACTIVITY) + " "
                + detail.getStringExtra(AppConstants.PUSH_ID) + " " + detail.getStringExtra(AppConstants.ARO_ID));

        // A notification opening the detail directly marks the entry; back in scan the splash is skipped once.
        scan.pause().stop();
        // Opening the detail from the notification intent sets the from-notification flag that the
        // assertion below reads.
        Robolectric.buildActivity(PushDetailActivity.class, intent).setup();
        assertTrue(new AppInfo(app).getIsFromNotific());
        scan.restart().resume();
        // On return, the scan goes straight to state 2, and the flag is cleared, so the skip
        // applies only once.
        assertEquals(2, scan.get().state);
        assertFalse(new AppInfo(app).getIsFromNotific());
    }
}
