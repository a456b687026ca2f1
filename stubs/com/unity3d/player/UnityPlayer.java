/*
 * Stand-in for the Unity AR engine's player view (camera, cloud recognition, 3D rendering and the
 * recorder are not rebuilt here). It records every message the app sends and answers, as the engine
 * would, the ones the app waits on, by calling the activity's public callbacks by name on the main
 * thread. A target "seen" by the camera comes from the system property unity.target ("metaData|targetId").
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {

    /** Every UnitySendMessage call as {gameObject, method, argument}, oldest first. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<String[]>());

    private static Activity currentActivity;
    private static Handler mainHandler;

    private boolean initReported;

    public UnityPlayer(Activity activity) {
        super(activity);
        currentActivity = activity;
        mainHandler = new Handler(Looper.getMainLooper());
        setBackgroundColor(Color.DKGRAY);
    }

    public void resume() {
        if (!initReported) {
            initReported = true;
            callActivity("onInitARDone");
        }
    }

    public void pause() {
    }

    public void quit() {
        if (currentActivity == getContext()) {
            currentActivity = null;
        }
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    public boolean injectEvent(KeyEvent event) {
        return false;
    }

    public boolean injectEvent(MotionEvent event) {
        return false;
    }

    public void configurationChanged(Configuration configuration) {
    }

    public static void UnitySendMessage(String gameObject, String method, String argument) {
        messages.add(new String[]{gameObject, method, argument});
        if (currentActivity == null) {
            return;
        }
        String key = gameObject + "/" + method;
        if (key.equals("CloudRecognition/restartScan")) {
            String target = System.getProperty("unity.target", "");
            int split = target.indexOf('|');
            if (split > 0) {
                callActivity("targetFound", target.substring(0, split), target.substring(split + 1));
            }
        } else if (key.equals("ARCamera/takePhoto")) {
            File photo = new File(currentActivity.getCacheDir(), "unity_snapshot.jpg");
            Bitmap bitmap = Bitmap.createBitmap(360, 640, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(40, 120, 200));
            try (FileOutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            callActivity("saveSnapshot", photo.getAbsolutePath(), photo.getName());
        } else if (key.equals("ARCamera/startRecorderView")) {
            callActivity("onUnityRecorderStarted");
        } else if (key.equals("ARCamera/stopRecorderView")) {
            File video = new File(currentActivity.getCacheDir(), "unity_record_" + System.currentTimeMillis() + ".mp4");
            try (FileOutputStream out = new FileOutputStream(video)) {
                out.write(new byte[1024]);
            } catch (IOException e) {
                e.printStackTrace();
            }
            callActivity("onUnityRecorderPath", video.getAbsolutePath());
        } else if (key.equals("MessageReceiver/onLoadObj")) {
            callActivity("loadFinished", "Static3D");
        } else if (key.equals("MessageReceiver/onLoad3D")) {
            callActivity("loadFinished", "Dynamic3D");
        }
    }

    /** Calls a public method of the current activity by name, as the engine does, on the main thread. */
    private static void callActivity(final String name, final String... args) {
        final Activity activity = currentActivity;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Class<?>[] types = new Class<?>[args.length];
                for (int i = 0; i < types.length; i++) {
                    types[i] = String.class;
                }
                try {
                    Method method = activity.getClass().getMethod(name, types);
                    method.invoke(activity, (Object[]) args);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
