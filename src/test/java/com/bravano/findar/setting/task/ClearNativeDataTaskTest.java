/*
 * Checks ClearNativeDataTask with the database choice "zh". The task must empty the ARO table,
 * delete the snapshot and content files, report the deleted snapshot to the media scanner, store
 * "zh" with its change flag set, clear the user's city, and start ScanActivity. The task is run
 * inside untilExit because it finishes with a System.exit that would otherwise end the test JVM.
 */
package com.bravano.findar.setting.task;

import com.bravano.findar.TestApp;
import com.bravano.findar.application.AppApplication;
import com.bravano.findar.dao.AroDao;
import com.bravano.findar.entity.*;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.scan.ScanActivity;
import com.bravano.findar.setting.mobile.MobileSettingActivityTest;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ClearNativeDataTaskTest {

    @Test
    public void switchRemovesTheLocalDataSavesTheDatabaseAndRestarts() throws Exception {
        AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();
        // One ARO row is inserted so the later empty query shows the task deleted rows rather than
        // finding none.
        AroDao.getInstance(app).insert(new AroInfo());
        File snapshot = new File(AppConstants.SNAPSHOT_DIR, "IMG_1.jpg");
        File content = new File(AppConstants.ARO_DIR, "video.mp4");
        // createNewFile returns false for an existing file, so both files must be freshly created
        // here.
        assertTrue(snapshot.createNewFile() && content.createNewFile());

        ClearNativeDataTask task = new ClearNativeDataTask();
        task.setApplication(app);
        task.setSelectedDataBase("zh");
        MobileSettingActivityTest.untilExit(() -> {
            task.execute();
            // The condition never holds, so this keeps running the task's work for up to 5000
            // until the exit interrupts it; finishing without an exit makes untilExit fail with
            // "no restart".
            TestApp.runUntil(() -> false, 5000);
        });
        assertTrue(AroDao.getInstance(app).queryAll().isEmpty());
        assertFalse(snapshot.exists() || content.exists());
        // The deleted snapshot's absolute path must be among the paths handed to the media
        // scanner.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(snapshot.getAbsolutePath()));
        SettingInfo settingInfo = new SettingInfo(app);
        assertEquals("zh true", settingInfo.getDataBase() + " " + settingInfo.isChangeDB());
        assertEquals("", new UserInfo(app).getCity());
        assertEquals(ScanActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
