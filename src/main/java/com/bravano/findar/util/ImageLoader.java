package com.bravano.findar.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads "file://" images and video frames into ImageViews off the main thread, scaled down to
 * about half the screen width. Call from the main thread; a view reused for another uri before
 * its load finishes only shows the latest one.
 */
public class ImageLoader {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    /**
     * The uri each view is currently waiting for; touched on the main thread only.
     */
    private static final Map<ImageView, String> PENDING = new WeakHashMap<>();

    public static void load(Context context, String uri, ImageView imageView) {
        display(context, uri, imageView, false, 0);
    }

    /**
     * Shows a frame of the video, turned by rotation degrees.
     */
    public static void loadVideoScreenshot(Context context, String uri, ImageView imageView, int rotation) {
        display(context, uri, imageView, true, rotation);
    }

    private static void display(Context context, final String uri, final ImageView imageView,
                                final boolean isVideo, final int rotation) {
        final String path = uri.startsWith("file://") ? uri.substring("file://".length()) : uri;
        final int reqSize = Math.max(1, DeviceUtil.getScreenWidth(context) / 2);
        final String key = uri + "#" + rotation;
        PENDING.put(imageView, key);
        imageView.setImageDrawable(null);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(path, isVideo, rotation, reqSize);
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        if (key.equals(PENDING.get(imageView))) {
                            PENDING.remove(imageView);
                            imageView.setImageBitmap(bitmap);
                        } else {
                            BitmapUtil.free(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * @return the scaled and rotated image, or null when it cannot be read
     */
    private static Bitmap decode(String path, boolean isVideo, int rotation, int reqSize) {
        Bitmap bitmap;
        try {
            if (isVideo) {
                bitmap = VideoUtil.getVideoThumnail(path);
            } else {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = BitmapUtil.calculateInSampleSize(options, reqSize, reqSize);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        // The shorter side is brought down to reqSize.
        float scale = (float) reqSize / Math.min(bitmap.getWidth(), bitmap.getHeight());
        if (scale < 1) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            if (scaled != bitmap) {
                BitmapUtil.free(bitmap);
            }
            bitmap = scaled;
        }
        if (rotation % 360 != 0) {
            Bitmap rotated = BitmapUtil.rotateBitmap(bitmap, rotation);
            BitmapUtil.free(bitmap);
            bitmap = rotated;
        }
        return bitmap;
    }
}
