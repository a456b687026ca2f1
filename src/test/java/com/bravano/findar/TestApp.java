package com.bravano.findar;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.bravano.findar.entity.AppInfo;
import com.bravano.findar.scan.ScanActivity;
import com.bravano.findar.util.PackageUtil;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the app started as the launcher starts it, and the main looper run in real
 * time, so the app's background tasks and its delayed messages both go on.
 */
public final class TestApp {

    private static StubServer server;

    private TestApp() {
    }

    /** Starts the server stand-in on the port the app's address settings name (call in @BeforeClass). */
    public static StubServer startServer() throws IOException {
        server = new StubServer("stubs/server/data");
        server.start(8090);
        return server;
    }

    /** Stops it again (call in @AfterClass). */
    public static void stopServer() {
        server.stop();
    }

    /** Launches the scan screen with the camera granted; a later run skips the first-run tutorial. */
    public static ActivityController<ScanActivity> startScan(boolean firstRun) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA);
        if (!firstRun) {
            AppInfo appInfo = new AppInfo(application);
            appInfo.setFirstInstall(false);
            appInfo.setVersionName(PackageUtil.getVersionName(application));
        }
        UnityPlayer.messages.clear();
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        return Robolectric.buildActivity(ScanActivity.class, launch).setup();
    }

    /** Runs the main looper until the condition holds; fails after the timeout. */
    public static void runUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            run(50);
        }
    }

    /** Runs the main looper for about that many milliseconds of real and of looper time. */
    public static void run(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** Whether the engine stand-in was sent that message. */
    public static boolean sent(String gameObject, String method) {
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                if (message[0].equals(gameObject) && message[1].equals(method)) {
                    return true;
                }
            }
        }
        return false;
    }
}
