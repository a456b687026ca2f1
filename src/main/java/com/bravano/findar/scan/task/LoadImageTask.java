/*
 * Checks on a background thread that the cached image for the current ARO exists and decodes at a
 * screen-fitting sample size, and if so enters content mode on the UI thread. Failure shows no
 * dialog, and cancel() does nothing.
 */
package com.bravano.findar.scan.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;

import com.bravano.findar.common.AppFileUtil;
import com.bravano.findar.entity.AroInfo;
import com.bravano.findar.scan.ScanActivity;
import com.bravano.findar.scan.download.mgr.TaskManager;
import com.bravano.findar.util.BitmapUtil;
import com.bravano.findar.util.DeviceUtil;

import java.io.File;

public class LoadImageTask extends AsyncTask<Void, Integer, Boolean> implements ITaskController {
    private TaskManager taskManager;
    private ScanActivity activity;
    private AroInfo aroInfo;

    public LoadImageTask(ScanActivity activity) {
        this.activity = activity;
        this.aroInfo = activity.aroInfo;
        this.taskManager = activity.taskManager;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        taskManager.started();

        // Success needs only that this file exists and decodes to a non-null bitmap.
        String imagePath = AppFileUtil.getAroPath(aroInfo.aroId, aroInfo.aroURL);
        File imageFile = new File(imagePath);
        Boolean isSuccess;
        if (!imageFile.exists()) {
            isSuccess = false;
        } else {
            Bitmap bitmap = getBitmap(imagePath);
            if (bitmap == null) {
                isSuccess = false;
            } else {
                isSuccess = true;
            }
        }
        return isSuccess;
    }

    /**
     * Two-pass decode: the inJustDecodeBounds pass reads only the image size into options.
     * calculateInSampleSize uses that size and the screen size to pick the down-sampling factor
     * for the second, full decode.
     */
    private Bitmap getBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        Point screenSize = DeviceUtil.getScreenSize(activity);
        options.inSampleSize = BitmapUtil.calculateInSampleSize(options, screenSize.x, screenSize.y);

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        taskManager.completed();

        if (result) {
            activity.enterContentMode();
        }
    }

    @Override
    public void executeAction() {
        execute();
    }

    @Override
    public void cancel() {

    }
}
