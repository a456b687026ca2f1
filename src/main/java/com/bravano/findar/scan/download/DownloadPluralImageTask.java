/*
 * Runs as a TaskManager task. The background step downloads each listed image in turn, mapping
 * each file's progress into its share of the bar. onPostExecute then takes one of three paths: it
 * stores the record through AroService and PushInfo and calls activity.loadPluralImage, it leaves
 * loading mode after a pause, or it shows an error dialog. The pause flag is checked both before
 * and after the downloads. A cancelled task only releases the task manager and then returns.
 */
package com.bravano.findar.scan.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bravano.findar.application.AppApplication;
import com.bravano.findar.application.ApplicationException;
import com.bravano.findar.common.AppFileUtil;
import com.bravano.findar.entity.AroInfo;
import com.bravano.findar.entity.PushInfo;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.scan.InitApp;
import com.bravano.findar.scan.ScanActivity;
import com.bravano.findar.scan.ScanDialogSession;
import com.bravano.findar.scan.download.mgr.TaskManager;
import com.bravano.findar.scan.task.ITaskController;
import com.bravano.findar.service.AroService;
import com.bravano.findar.ui.progress.ProgressBar;
import com.bravano.findar.util.FileDownloader;
import com.bravano.findar.util.FileUtil;
import com.bravano.findar.util.TimeUtil;

/**
 * Downloads every image named in aroInfo.imageNames (comma separated) from the folder of aroURL
 * into the aro folder, where LoadPluralImageTask reads them, then stores the scan and hands on to
 * the plural image load. Progress runs on the 0..360 scale of the load bar.
 */
public class DownloadPluralImageTask extends AsyncTask<Void, Integer, Boolean> implements ITaskController {

    private ScanActivity activity;
    private ProgressBar loadBar;
    private AroInfo aroInfo;
    private TaskManager taskManager;
    private ScanDialogSession scanDialogSession;

    private FileDownloader fileDownloader;

    /**
     * Set by cancel(); checked before each image and again in onPostExecute.
     */
    private boolean isCancel;

    /**
     * Stays 0 unless a pause or a failed download sets it; a failure with 0 is shown as
     * DOWNLOAD_ARO_FAIL.
     */
    private int errorCode;

    /**
     * The activity's bar, record, manager and dialog session are copied once here, so reassigning
     * those activity fields later does not reach this task.
     */
    public DownloadPluralImageTask(ScanActivity activity) {
        this.activity = activity;

        loadBar = activity.loadBar;
        aroInfo = activity.aroInfo;
        taskManager = activity.taskManager;
        scanDialogSession = activity.scanDialogSession;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        taskManager.started();

        // When paused before any work, nothing is downloaded and onPostExecute only leaves loading
        // mode.
        if (activity.isOnPause) {
            errorCode = ApplicationException.DOWNLOAD_ARO_ON_PAUSE;
            return false;
        }

        new InitApp().initSdCardDirs();

        String aroFoldPath = AppFileUtil.getAroFoldPath(aroInfo.aroId);
        if (!FileUtil.isExists(aroFoldPath)) {
            FileUtil.createFold(aroFoldPath);
        }

        // The images sit next to the aro file on the server.
        String folderUrl = TextUtils.isEmpty(aroInfo.aroURL) ? AppApplication.baseUrl + "files/"
                : aroInfo.aroURL.substring(0, aroInfo.aroURL.lastIndexOf('/') + 1);
        // split drops trailing empty strings, so "a.png,b.png," gives two names.
        final String[] imageNames = aroInfo.imageNames.split(",");
        for (int i = 0; i < imageNames.length; i++) {
            if (isCancel) {
                return false;
            }
            String imagePath = aroFoldPath + '/' + imageNames[i];
            // Any older copy is deleted and an empty file is created before the download writes
            // into it.
            FileUtil.deleteFile(imagePath);
            FileUtil.createFile(imagePath);

            final int index = i;
            // A new downloader is made for each image and kept in the field, so cancel() stops
            // whichever download is running.
            fileDownloader = new FileDownloader(activity);
            // The shares add up to 360 when percent runs 0..1: with three images, index 1 at 0.5
            // gives (1 + 0.5) * 360 / 3 = 180.
            fileDownloader.progress = new FileDownloader.Callbacks() {
                @Override
                public void updateProgress(float percent) {
                    // each image fills an equal share of the bar
                    publishProgress((int) ((index + percent) * 360 / imageNames.length));
                }
            };
            // On the first failure the whole aro folder is deleted, including images already
            // fetched, and the rest are skipped; the downloader's code may be 0.
            if (!fileDownloader.download(folderUrl + imageNames[i], imagePath)) {
                errorCode = fileDownloader.errCode;
                FileUtil.deleteFile(aroFoldPath);
                return false;
            }
        }

        // A pause during the downloads still fails the task, while the downloaded files stay on
        // disk.
        if (activity.isOnPause) {
            errorCode = ApplicationException.DOWNLOAD_ARO_ON_PAUSE;
            return false;
        }
        return true;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        loadBar.updateProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        // completed() comes before the cancel check, so a cancelled task still frees the queue;
        // TaskManager counts stale completions after stop().
        taskManager.completed();

        if (isCancel) {
            return;
        }
        if (result) {
            // 把扫描到的ar写入数据库
            aroInfo.lastPlayTime = TimeUtil.getCurrentTime(AppConstants.YMDHMS);
            // lastPlayTime is stamped before the record is stored and the request is saved.
            AroService.getInstance(activity).addAroInfo(aroInfo);
            new PushInfo(activity).saveDeviceAroRequset(aroInfo);

            activity.loadPluralImage();
        } else if (errorCode == ApplicationException.DOWNLOAD_ARO_ON_PAUSE) {
            // A pause ends loading quietly, without a dialog.
            activity.exitLoadingMode();
        } else {
            // download failed when the downloader gave no code
            scanDialogSession.showDialog(errorCode != 0 ? errorCode : ApplicationException.DOWNLOAD_ARO_FAIL);
        }
    }

    @Override
    public void executeAction() {
        // Called from TaskManager's worker thread while it holds the manager's lock.
        execute();
    }

    @Override
    public void cancel() {
        // The flag is set before the downloader is stopped, so the loop and onPostExecute treat
        // the task as cancelled once the download returns.
        isCancel = true;

        if (fileDownloader != null) {
            fileDownloader.cancel();
        }
    }
}
