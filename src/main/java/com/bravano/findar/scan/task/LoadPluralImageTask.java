/*
 * Decodes a comma-separated list of images from the ARO's folder on a background thread. Each
 * image is fitted to the screen and drawn over a blank canvas sized from the first image. Success
 * enters content mode, while any unreadable image fails the task with the storage error dialog.
 * cancel() only sets a flag that the loop checks before each image, and a cancelled run shows
 * nothing.
 */
package com.bravano.findar.scan.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.bravano.findar.application.ApplicationException;
import com.bravano.findar.common.AppFileUtil;
import com.bravano.findar.entity.AroInfo;
import com.bravano.findar.scan.ScanActivity;
import com.bravano.findar.scan.download.mgr.TaskManager;
import com.bravano.findar.util.BitmapUtil;
import com.bravano.findar.util.DeviceUtil;
import com.bravano.findar.util.FileUtil;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LoadPluralImageTask extends AsyncTask<Void, Integer, Boolean> implements ITaskController {
    private ScanActivity activity;
    private AroInfo aroInfo;
    private TaskManager taskManager;


    /**
     * volatile because cancel() writes it on the UI thread while doInBackground reads it.
     */
    private volatile boolean isCancel;

    public LoadPluralImageTask(ScanActivity activity) {
        this.activity = activity;
        this.aroInfo = activity.aroInfo;
        this.taskManager = activity.taskManager;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        taskManager.started();
        String aroFoldPath = AppFileUtil.getAroFoldPath(aroInfo.aroId);
        // E.g. "a.jpg,b.jpg" gives folder/a.jpg and folder/b.jpg; an empty string still yields one
        // path, the folder plus a slash, which fails to decode.
        List<String> imageNames = Arrays.asList(aroInfo.imageNames.split(","));
        int imageNum = imageNames.size();
        ArrayList<String> imagePaths = new ArrayList<>();
        for (int i = 0; i < imageNum; i++) {
            imagePaths.add(aroFoldPath + '/' + imageNames.get(i));
        }

        ArrayList<Bitmap> bitmaps = new ArrayList<>();

        InputStream firstImageStream = null;
        try {
            // When the file is missing, firstImageStream stays null; decodeStream(null) then
            // returns null, and the task fails.
            firstImageStream = new FileInputStream(imagePaths.get(0));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap firstBitmap = BitmapFactory.decodeStream(firstImageStream);
        FileUtil.close(firstImageStream);
        if (firstBitmap == null) {
            return false;
        } else {
            // The first image, fitted to the screen, sets the canvas size that every image is
            // scaled to; a new ARGB_8888 bitmap of that size starts fully transparent.
            firstBitmap = getScaleBitmap(firstBitmap);
            Bitmap backgroundBitmap = Bitmap.createBitmap(firstBitmap.getWidth(), firstBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            // Starts at index 0, so the first image is decoded a second time and also appears in
            // the output.
            for (int i = 0; i < imagePaths.size(); i++) {
                if (isCancel) {
                    // Returns true on cancel; onPostExecute checks isCancel first, so nothing is
                    // shown.
                    return true;
                } else {
                    InputStream is = null;
                    try {
                        is = new FileInputStream(imagePaths.get(i));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Bitmap bitmap = BitmapFactory.decodeStream(is);
                    FileUtil.close(is);
                    if (bitmap == null) {
                        // Any unreadable image fails the whole task and shows the storage
                        // error dialog.
                        return false;
                    }
                    // Each image is fitted to the screen, then to the canvas size, and combined
                    // over the background; the intermediate bitmaps are freed at once to limit
                    // memory.
                    bitmap = getScaleBitmap(bitmap);
                    Bitmap scaleBitmap = BitmapUtil.getScaledBitmapByScreen(bitmap, backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
                    Bitmap bitmapEnd = BitmapUtil.getCombinedBitmap(backgroundBitmap, scaleBitmap);
                    bitmaps.add(bitmapEnd);
                    BitmapUtil.free(bitmap);
                    BitmapUtil.free(scaleBitmap);
                }
            }
            BitmapUtil.free(firstBitmap);
            BitmapUtil.free(backgroundBitmap);
            return true;
        }
    }

    /**
     * Fits a bitmap within the current screen width and height.
     */
    public Bitmap getScaleBitmap(Bitmap bitmap) {
        int screenWidth = DeviceUtil.getScreenWidth(activity);
        int screenHeight = DeviceUtil.getScreenHeight(activity);
        return BitmapUtil.getScaledBitmapByScreen(bitmap, screenWidth, screenHeight);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        taskManager.completed();
        if (!isCancel) {
            if (result) {
                //do succss view
                activity.enterContentMode();
            } else {
                activity.scanDialogSession.showDialog(ApplicationException.DOWNLOAD_ARO_FAIL_SDCARD_ERROR);
            }
        }
    }

    @Override
    public void executeAction() {
        execute();
    }

    @Override
    public void cancel() {
        isCancel = true;
        onCancelled();
    }
}
