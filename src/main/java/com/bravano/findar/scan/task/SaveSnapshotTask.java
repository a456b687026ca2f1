package com.bravano.findar.scan.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.bravano.findar.entity.AroInfo;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.scan.ScanActivity;
import com.bravano.findar.util.BitmapUtil;
import com.bravano.findar.util.FileUtil;

import java.io.File;

/**
 * Turns the temporary screenshot into a rotated JPEG in SNAPSHOT_DIR, overlaying the text view for
 * text objects, then registers it with the media gallery.
 */
public class SaveSnapshotTask extends AsyncTask<Void, Void, Boolean> {
    private ScanActivity activity;

    public AroInfo aroInfo;

    public String tempFilePath;
    public String snapshotFileName;
    public float screenshotDegree;

    private String snapshotFilePath;
    // copy of the text view's drawing, taken on the UI thread for a text ARO
    private Bitmap textBitmap;

    public SaveSnapshotTask(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        // The activity state is set before the background work starts; a gif also notifies the
        // scan handler.
        activity.state = AppConstants.APP_STATE_SAVE_SNAPSHOT;
        if (aroInfo != null && TextUtils.equals(aroInfo.aroType, AppConstants.ARO_GIF)) {
            activity.scanHandler.sendEmptyMessage(AppConstants.SNAPSHOT_GIF_UI_FINISH);
        }
        // A text ARO has its scroll view's drawing cache combined over the image. The view is drawn
        // here on the UI thread, with drawing cache turned on only around that capture.
        if (aroInfo != null && TextUtils.equals(aroInfo.aroType, AppConstants.ARO_TEXT)) {
            activity.textLayout.scrollView.setDrawingCacheEnabled(true);
            Bitmap cache = activity.textLayout.scrollView.getDrawingCache();
            textBitmap = cache == null ? null : cache.copy(cache.getConfig(), false);
            activity.textLayout.scrollView.setDrawingCacheEnabled(false);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        Boolean isSuccess;
        Bitmap baseBitmap = null;

        // Wait until the temporary screenshot file can be decoded
        for (int i = 0; i <= 50; i++) {
            baseBitmap = BitmapFactory.decodeFile(tempFilePath);
            if (baseBitmap != null) break;
            try {
                Thread.sleep(AppConstants.DURATION_100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (baseBitmap == null) {
            isSuccess = false;
        } else {
            int degree = BitmapUtil.getRotatedDegree(screenshotDegree);
            Bitmap rotatedBitmap = BitmapUtil.rotateBitmap(baseBitmap, degree);
            BitmapUtil.free(baseBitmap);

            snapshotFilePath = AppConstants.SNAPSHOT_DIR + File.separator + snapshotFileName;
            if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_TEXT)) {
                Bitmap combinedBitmap = BitmapUtil.getCombinedBitmap(rotatedBitmap, textBitmap);
                BitmapUtil.free(rotatedBitmap);
                BitmapUtil.free(textBitmap);
                BitmapUtil.saveJpegImage(snapshotFilePath, combinedBitmap);
                BitmapUtil.free(combinedBitmap);
            } else {
                BitmapUtil.saveJpegImage(snapshotFilePath, rotatedBitmap);
                BitmapUtil.free(rotatedBitmap);
            }

            FileUtil.notifyDCIM(activity, snapshotFilePath, true);
            isSuccess = true;
        }
        return isSuccess;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        if (result) {
            activity.onSaveSnapshotFinish(snapshotFilePath);
        } else {
            // Any failure here only shows a toast; onSaveSnapshotFinish is not called.
            Toast.makeText(activity, "save failed", Toast.LENGTH_SHORT).show();
        }
    }

}
