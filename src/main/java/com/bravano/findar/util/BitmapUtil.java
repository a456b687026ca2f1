package com.bravano.findar.util;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapUtil {

    /**
     * Writes the bitmap as a JPEG, creating the parent folder; a null bitmap writes nothing.
     */
    public static void saveJpegImage(String path, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        File file = new File(path);
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Recycles the bitmap; null is ignored.
     */
    public static void free(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Largest power of two that keeps the decoded image at least reqWidth x reqHeight.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int halfHeight = options.outHeight / 2;
        int halfWidth = options.outWidth / 2;
        while (halfHeight / inSampleSize >= reqHeight && halfWidth / inSampleSize >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }

    /**
     * A new bitmap of the base's size with the overlay drawn centred on top.
     */
    public static Bitmap getCombinedBitmap(Bitmap base, Bitmap overlay) {
        Bitmap combined = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combined);
        canvas.drawBitmap(base, 0, 0, null);
        if (overlay != null) {
            canvas.drawBitmap(overlay, (base.getWidth() - overlay.getWidth()) / 2f,
                    (base.getHeight() - overlay.getHeight()) / 2f, null);
        }
        return combined;
    }

    /**
     * Rotation that makes a portrait capture upright for the orientation sensor reading: the
     * quadrant around 0 gives 0, 90 gives 270, 180 gives 180 and 270 gives 90.
     */
    public static int getRotatedDegree(float sensorDegrees) {
        int quadrant = (int) (((sensorDegrees % 360 + 360) % 360 + 45) / 90) % 4;
        return (360 - quadrant * 90) % 360;
    }

    /**
     * Always a new bitmap, so the caller may free the source.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degree) {
        if (degree % 360 == 0) {
            return bitmap.copy(bitmap.getConfig(), true);
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Rotation of an image recorded in the given ActivityInfo orientation: portrait (1) or
     * unknown (-1) 0, reverse landscape (8) 270, reverse portrait (9) 180, landscape (0) 90.
     */
    public static int getRotatedDegreeFromOrientation(int orientation) {
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                return 270;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                return 180;
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                return 90;
            default:
                return 0;
        }
    }

    /**
     * Scales the bitmap to fit inside width x height, keeping its aspect ratio.
     */
    public static Bitmap getScaledBitmapByScreen(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
