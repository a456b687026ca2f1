package com.bravano.findar;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravano.findar.global.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does (mvn -q test -Dtest=AppStart): the launcher activity from the
 * manifest, through AppApplication, with the camera permission granted as a user would. Runs the main
 * looper for app.seconds (default 5), prints the scan state and the texts on screen and writes
 * target/screen.png. -Dunity.target=metaData|targetId makes the engine stand-in see a target.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    private Activity scanActivity;
    private Object lastState;

    @Test
    public void start() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        ActivityController<? extends Activity> scan = Robolectric.buildActivity(activityClass(launch), launch).setup();
        scanActivity = scan.get();
        run(Integer.getInteger("app.seconds", 5));

        // The host shows each screen the app opens; the user reads it and goes back.
        Intent opened;
        while ((opened = shadowOf(application).getNextStartedActivity()) != null) {
            if (lastState.equals(AppConstants.APP_STATE_CONTENT)) {
                System.clearProperty("unity.target"); // the user turns the camera away to read the screen
            }
            scan.pause();
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(activityClass(opened), opened).setup();
            scan.stop();
            run(1);
            System.out.println("opened: " + screen.get().getClass().getSimpleName() + " (the user reads it and goes back)");
            printTexts(screen.get().getWindow().getDecorView());
            screen.get().onBackPressed();
            run(1);
            shadowOf(scan.get()).receiveResult(opened, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
            screen.pause().stop().destroy();
            scan.restart().resume();
            run(Integer.getInteger("app.seconds", 5));
        }

        View root = scanActivity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/screen.png");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
        return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    }

    /**
     * Runs the main looper in real time, so background tasks and delayed messages both proceed, and
     * prints the scan screen's state with its texts whenever it changes.
     */
    private void run(int seconds) throws Exception {
        long end = System.currentTimeMillis() + 1000L * seconds;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            Object state = scanActivity.getClass().getField("state").get(scanActivity);
            if (!state.equals(lastState)) {
                lastState = state;
                System.out.println("state: " + state);
                printTexts(scanActivity.getWindow().getDecorView());
            }
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
