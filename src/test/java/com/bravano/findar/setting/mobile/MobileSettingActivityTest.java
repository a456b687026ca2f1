/*
 * Robolectric tests for the mobile settings area. They cover the TaskManager worker after a stop,
 * the used-space figure and cache clearing, the help and About links, the instruction that
 * precedes user info, saving user info, and language switching that restarts the app. untilExit
 * turns System.exit into a caught SecurityException, so a restart can be observed without ending
 * the test JVM. answer clicks a button on the newest dialog and lets posted work run. click
 * returns the intent a view's click started, if any.
 */
package com.bravano.findar.setting.mobile;

import android.app.*;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.*;

import com.bravano.findar.R;
import com.bravano.findar.TestApp;
import com.bravano.findar.application.AppApplication;
import com.bravano.findar.entity.*;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.scan.ScanActivity;
import com.bravano.findar.scan.task.ITaskController;
import com.bravano.findar.setting.UserInfoInstructionActivity;
import com.bravano.findar.task.TaskManager;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.Permission;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MobileSettingActivityTest {

    private final AppApplication app = (AppApplication) RuntimeEnvironment.getApplication();

    /** Runs the action, which must end in AppApplication.restart; its System.exit is stopped there. */
    public static void untilExit(Runnable action) {
        // The previous manager is put back in finally, so the exit trap never outlives one action.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // An empty checkPermission lets every other check pass; only checkExit refuses.
            public void checkPermission(Permission perm) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            action.run();
            // fail throws AssertionError, which this catch does not take, so returning from the
            // action without an exit fails the test.
            fail("no restart");
        } catch (SecurityException e) {
            // stopped at System.exit
        } finally {
            System.setSecurityManager(old);
        }
    }

    private static void answer(int button) {
        // Needs a dialog already shown; TestApp.run(10) then lets what the click posted run before
        // the caller asserts.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        TestApp.run(10);
    }

    private static Intent click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        // Robolectric's getNextStartedActivity returns null when the click started nothing, so
        // callers that read the result rely on an activity being started.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * cancel does nothing, so a running action can only be cut short by interrupting its thread.
     */
    private static ITaskController task(Runnable action) {
        return new ITaskController() {
            public void executeAction() {
                action.run();
            }

            public void cancel() {
            }
        };
    }

    /** The settings' TaskManager (push flag, user info) still runs what is added after a stop mid-task. */
    @Test
    public void taskManagerRunsATaskAddedAfterAStopDuringAnother() throws Exception {
        TaskManager manager = new TaskManager();
        // running tells the test the first task has started, release lets it end, and ran proves
        // the task added later was executed.
        CountDownLatch running = new CountDownLatch(1), release = new CountDownLatch(1), ran = new CountDownLatch(1);
        manager.addTask(task(() -> {
            running.countDown();
            try {
                release.await();
            } catch (InterruptedException e) {
                // stop() interrupts the worker
            }
        }));
        assertTrue(running.await(5, TimeUnit.SECONDS));
        manager.stop();
        // Released after stop so the first task ends even if stop did not interrupt it.
        release.countDown();
        // Gives the old worker time to wind down before the next task is queued, which is the case
        // under test.
        Thread.sleep(200);
        manager.addTask(task(ran::countDown));
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void usedSpaceClearCacheHelpAboutAndUserInfoAfterTheInstruction() throws Exception {
        try (RandomAccessFile content = new RandomAccessFile(AppConstants.ARO_DIR + "/video.mp4", "rw")) {
            // (3 << 20) + 5 is 3,145,733 bytes, 3 MiB plus 5, and the screen shows "3MB", so the
            // extra bytes are dropped.
            content.setLength((3 << 20) + 5);
        }
        Activity screen = Robolectric.buildActivity(MobileSettingActivity.class).setup().get();
        assertEquals("3MB", text(screen, R.id.used_memory));
        screen.findViewById(R.id.clear_cache).performClick();
        // The first positive answer confirms the clear, which removes ARO_DIR; a second dialog
        // follows and is confirmed before the figure drops to "0MB".
        answer(AlertDialog.BUTTON_POSITIVE);
        assertFalse(new File(AppConstants.ARO_DIR).exists());
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals("0MB", text(screen, R.id.used_memory));
        // The help URL carries Ver=810, the same version About shows as "Version 8.1.0".
        assertEquals("http://127.0.0.1:8090/cocoar2/help.html?Ver=810", click(screen, R.id.help_layout).getDataString());
        Activity about = Robolectric.buildActivity(AboutUsActivity.class, click(screen, R.id.about_layout)).setup().get();
        assertEquals("Version 8.1.0", text(about, R.id.tv_version));

        // The first time the instruction comes before the user info and clears its flag.
        Intent instruction = click(screen, R.id.info_set_layout);
        assertEquals(UserInfoInstructionActivity.class.getName(), instruction.getComponent().getClassName());
        // Setting up the instruction screen is what lets the next click on the same row reach
        // UserInfoActivity.
        Robolectric.buildActivity(UserInfoInstructionActivity.class, instruction).setup();
        Intent userInfo = click(screen, R.id.info_set_layout);
        assertEquals(UserInfoActivity.class.getName(), userInfo.getComponent().getClassName());

        // User info edits and saves.
        screen = Robolectric.buildActivity(UserInfoActivity.class, userInfo).setup().get();
        Spinner birth = (Spinner) screen.findViewById(R.id.sp_birth);
        ((RadioButton) screen.findViewById(R.id.rb_female)).setChecked(true);
        // Position 61 skips the empty entry and leaves offset 60, so 1930 + 60 = 1990, the birth
        // year asserted below.
        birth.setSelection(61); // after an empty entry the years from 1930
        int[] fields = {R.id.et_country, R.id.et_province, R.id.et_city, R.id.et_address};
        // Each field gets a padded letter such as " a "; the saved values read back as "a".."d",
        // so saving trims them.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) screen.findViewById(fields[i])).setText(" " + "abcd".charAt(i) + " ");
        }
        screen.findViewById(R.id.btn_save).performClick();
        // Saving finishes the screen. UserInfo built afterwards reads the stored values, with
        // female stored as sex 1.
        assertTrue(screen.isFinishing());
        UserInfo s = new UserInfo(screen);
        assertEquals("1 1990 a b c d", s.getSex() + " " + s.getBirth() + " " + s.getCountry() + " " + s.getProvince() + " " + s.getCity() + " " + s.getAddress());
    }

    @Test
    public void languageFollowsTheDeviceThenAConfirmedChoiceRestartsIntoIt() {
        Locale device = Locale.getDefault();
        // A Japanese device locale; the finally block restores the real one so later tests are
        // unaffected.
        Locale.setDefault(Locale.JAPAN);
        try {
            // Nothing saved: the device locale decides the database and the strings.
            PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
            app.onCreate();
            assertEquals("ja", new SettingInfo(app).getDataBase());
            Activity settings = Robolectric.buildActivity(MobileSettingActivity.class).setup().get();
            Intent language = click(settings, R.id.language_layout);
            int[] rows = {R.id.rl_japanese, R.id.rl_simplified_chinese, R.id.rl_traditional_chinese, R.id.rl_english};
            String[] tabs = {"スキャン", "扫描", "掃描", "Scan"};
            // rows and tabs share an order. Each pass reopens LanguageActivity from the same
            // intent, picks row i, confirms, and expects the scan tab label in that language.
            for (int i = 0; i < rows.length; i++) {
                Activity screen = Robolectric.buildActivity(LanguageActivity.class, language).setup().get();
                if (i == 0) assertEquals("言語", text(screen, R.id.action_bar_title));
                screen.findViewById(rows[i]).performClick();
                // Confirming ends in a restart, and untilExit catches its exit so the loop can go
                // on.
                untilExit(() -> answer(AlertDialog.BUTTON_POSITIVE));
                assertEquals(ScanActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
                // The new process: the application starts again, then the scan screen.
                app.onCreate();
                ScanActivity scan = TestApp.startScan(false).get();
                assertEquals(tabs[i], text(scan, R.id.tv_scan));
            }
        } finally {
            Locale.setDefault(device);
        }

        // No puts the buttons back; the saved language asks nothing.
        Activity screen = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        RadioButton japanese = (RadioButton) screen.findViewById(R.id.rb_japanese);
        RadioButton english = (RadioButton) screen.findViewById(R.id.rb_english);
        japanese.performClick();
        assertTrue(japanese.isChecked() && !english.isChecked());
        // English was the last language confirmed in the loop, so the negative answer restores its
        // check.
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(english.isChecked() && !japanese.isChecked());
        assertEquals("en", new SettingInfo(app).getLanguage());
        // After the reset, a null latest dialog proves that clicking the saved language opened
        // none.
        ShadowAlertDialog.reset();
        english.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
