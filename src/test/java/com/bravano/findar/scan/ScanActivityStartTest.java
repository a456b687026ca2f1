/*
 * Covers ScanActivity's start. The state field reaches 2 (scan mode with its hint), then 3 once
 * cloud recognition is asked to restart. On first run the tutorial comes first. A refused camera
 * permission ends the process through a dialog. TestApp.startScan's flag selects first run, and
 * TestApp.sent reports whether a given message reached the engine.
 */
package com.bravano.findar.scan;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import com.bravano.findar.R;
import com.bravano.findar.TestApp;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.tutorial.TutorialPagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityStartTest {

    @Test
    public void startReachesScanModeWithHintAndLitScanTab() {
        final ScanActivity activity = TestApp.startScan(false).get();
        TestApp.runUntil(() -> activity.state == 2, 5000);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scan_start_text).getVisibility());
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.tv_scan)).getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_bar).getVisibility());
        // Starting creates the snapshot folder.
        assertTrue(new File(AppConstants.SNAPSHOT_DIR).isDirectory());

        // The hint timer ends the scan mode hint and starts cloud recognition.
        TestApp.runUntil(() -> activity.state == 3, 5000);
        assertEquals(View.GONE, activity.findViewById(R.id.scan_start_text).getVisibility());
        // The target object is "CloudRecognition" and the method is "restartScan".
        assertTrue(TestApp.sent("CloudRecognition", "restartScan"));
    }

    @Test
    public void firstRunShowsTutorialThenScanMode() {
        ActivityController<ScanActivity> controller = TestApp.startScan(true);
        final ScanActivity activity = controller.get();
        // Gives the scan time to start the tutorial.
        TestApp.run(500);

        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult tutorial = shadow.getNextStartedActivityForResult();
        assertEquals(TutorialPagerActivity.class.getName(), tutorial.intent.getComponent().getClassName());
        // The tutorial is started for a result with request code 7.
        assertEquals(7, tutorial.requestCode);

        // Paused and stopped, as when the tutorial covers it.
        controller.pause().stop();
        ActivityController<TutorialPagerActivity> screen = Robolectric.buildActivity(TutorialPagerActivity.class, tutorial.intent).setup();
        screen.get().onBackPressed();
        // Back on the tutorial sets its result code; receiveResult hands that code to the scan.
        shadow.receiveResult(tutorial.intent, shadowOf(screen.get()).getResultCode(), null);
        // After the result, the scan still reaches scan mode.
        controller.restart().resume();
        TestApp.runUntil(() -> activity.state == 2, 5000);
    }

    @Test
    public void refusedCameraShowsDialogThatEndsTheApp() {
        // Started from the package's launch intent rather than TestApp.startScan; here the
        // expected dialog is the missing-camera one.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Robolectric.buildActivity(ScanActivity.class, launch).setup();
        TestApp.run(200);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.not_camera_permission),
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.run(100);
        // Robolectric records a kill of the app's own pid.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
