/*
 * Downloads, unpacks and hands a 3D model to Unity on a background thread, then records it in
 * local history. doInBackground rewrites the URL for dynamic bundles and downloads the zip unless
 * it is already cached. It then fetches an optional thumbnail, unzips into ARO_DIR, sends Unity
 * the OBJ or asset-bundle path, and polls the activity until Unity reports the model loaded.
 * Progress is published on a 0 to 360 scale: the zip download takes 70%, the thumbnail 10%, and
 * 90% marks the unzip as done. onPostExecute stores the record and trims history on success, or
 * shows the error dialog; cancel() sets a flag that the background steps check and stops the
 * downloaders and the unzipper.
 */
package com.bravano.findar.scan.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import com.bravano.findar.application.ApplicationException;
import com.bravano.findar.common.AppFileUtil;
import com.bravano.findar.dao.AroDao;
import com.bravano.findar.entity.AroInfo;
import com.bravano.findar.entity.PushInfo;
import com.bravano.findar.entity.SettingInfo;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.scan.ScanActivity;
import com.bravano.findar.scan.ScanDialogSession;
import com.bravano.findar.scan.download.mgr.TaskManager;
import com.bravano.findar.scan.handler.ScanHandler;
import com.bravano.findar.service.AroService;
import com.bravano.findar.ui.progress.ProgressBar;
import com.bravano.findar.util.FileDownloader;
import com.bravano.findar.util.FileUtil;
import com.bravano.findar.util.TimeUtil;
import com.bravano.findar.util.UnzipFile;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * TaskManager is told started() at the top of doInBackground and completed() in onPostExecute, so
 * each run reports both.
 */
public class Load3DModelTask extends AsyncTask<Void, Integer, Boolean> implements ITaskController {
    /**
     * Progress share of the zip download: 0.7 of 360, so a fully downloaded zip reads 252.
     */
    private final float DOWNOAD_PERCENT = 0.7f;
    /**
     * A cumulative mark, not a share: after unzipping the bar reads 360 * 0.9 = 324.
     */
    private final float UNZIP_PERCENT = 0.9f;
    /**
     * Share of the thumbnail download, 36 units, stacked on top of the 252 from the zip.
     */
    private final float DOWNLOAD_THUMNAIL_PERCENT = 0.1f;

    private TaskManager taskManager;
    private ScanActivity activity;
    private AroInfo aroInfo;
    private ScanHandler scanHandler;
    private ScanDialogSession scanDialogSession;
    private ProgressBar loadBar;

    private FileDownloader fileDownloader;
    private UnzipFile unzipFile;
    private FileDownloader thumnailFileDownloader;

    private SettingInfo settingInfo;

    /**
     * Set by cancel() on the UI thread; read between background steps and in onLoad3DModelFailed
     * to suppress the error dialog.
     */
    private boolean isCancel;
    /**
     * Code shown by the failure dialog, set by whichever step failed; a thumbnail failure sets it
     * without ending the task, and a later failure overwrites it.
     */
    private int errorCode;
    /**
     * Set by downloadThumnail, which runs before the unzip step whose failure cleanup deletes this
     * folder.
     */
    private String aroFoldPath;
    private String thumnailPath;

    /**
     * Copies the activity's shared objects when the task is built, so they must be in place first;
     * aroInfo is the activity's own object, so the URL rewrite and lastPlayTime change it there
     * too.
     */
    public Load3DModelTask(ScanActivity activity) {
        this.activity = activity;
        this.taskManager = activity.taskManager;
        this.aroInfo = activity.aroInfo;
        this.scanHandler = activity.scanHandler;
        this.scanDialogSession = activity.scanDialogSession;
        this.loadBar = activity.loadBar;
        settingInfo = new SettingInfo(activity);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        taskManager.started();

        Boolean isSuccess;
        // An empty URL fails without setting errorCode, so the dialog gets the field's default of
        // 0.
        if (TextUtils.isEmpty(aroInfo.aroURL)) {
            isSuccess = false;
        } else {
            // Dynamic 3D uses an Android-specific bundle: "a/b.zip" becomes "a/b_android.zip". The
            // URL is rewritten in place on aroInfo, so it is also what gets cached and saved
            // later.
            if (aroInfo.aroType.equals(AppConstants.ARO_DYNAMIC_3D)) {
                int index = aroInfo.aroURL.lastIndexOf(".zip");
                if (index > 0) {
                    aroInfo.aroURL = aroInfo.aroURL.substring(0, index) + "_android.zip";
                }
            }

            URL url = null;
            try {
                url = new URL(aroInfo.aroURL);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            // A malformed URL is only logged, and the null url then routes to error 22.
            if (url == null) {
                errorCode = 22;

                isSuccess = false;
            } else {
                // Folders are created root first so that the per-ARO folder can be made inside
                // them.
                FileUtil.createFold(AppConstants.ROOT_DIR);
                FileUtil.createFold(AppConstants.ARO_DIR);
                FileUtil.createFold(AppFileUtil.getAroFoldPath(aroInfo.aroId));

                // The last path segment, e.g. "b_android.zip"; it names the unzip folder, which
                // sits directly under ARO_DIR rather than in the per-ARO folder.
                String fileName = new File(url.getFile()).getName();
                // The cache path is derived from the rewritten URL, so a dynamic 3D download is
                // cached under the "_android" name.
                String zipFilePath = AppFileUtil.getAroPath(aroInfo.aroId, aroInfo.aroURL);
                // A name with no dot has no extension to strip, so no unzip folder name can be
                // built from it.
                if (-1 == fileName.lastIndexOf('.')) {
                    // 下载路径无效
                    errorCode = 30;

                    isSuccess = false;
                } else {
                    String unzipFoldPath = AppConstants.ARO_DIR + File.separator +
                            fileName.substring(0, fileName.lastIndexOf('.'));
                    // Clears any earlier unpack of this bundle, so the zip is unpacked again on
                    // each load.
                    FileUtil.deleteFold(unzipFoldPath);

                    // A cached zip skips the download and its progress share entirely.
                    if (!FileUtil.isExists(zipFilePath)) {
                        fileDownloader = new FileDownloader(activity);
                        fileDownloader.progress = new FileDownloader.Callbacks() {
                            @Override
                            public void updateProgress(float percent) {
                                // E.g. half downloaded: 360 * 0.5 * 0.7 = 126.
                                publishProgress((int) (360 * percent * DOWNOAD_PERCENT));
                            }
                        };
                        if (!fileDownloader.download(aroInfo.aroURL, zipFilePath)) {
                            // Removing the file keeps a failed download from passing the isExists
                            // cache check on the next load.
                            FileUtil.deleteFile(zipFilePath);

                            errorCode = fileDownloader.errCode;
                            return false;
                        }
                        if (isCancel) {
                            return false;
                        }
                    }
                    // A thumbnail failure is not fatal: only its file is removed and loading goes
                    // on.
                    if (downloadThumnail() == false) {
                        FileUtil.deleteFile(thumnailPath);
                    }
                    if (isCancel) {
                        isSuccess = false;
                    } else {
                        // Jumps to 252 + 36 = 288 whether or not a thumbnail was fetched.
                        publishProgress((int) (360 * DOWNOAD_PERCENT + 360 * DOWNLOAD_THUMNAIL_PERCENT));

                        if (!FileUtil.isExists(unzipFoldPath)) {
                            unzipFile = new UnzipFile();
                            // On a real failure the zip and the per-ARO folder are removed, so the
                            // next load downloads again; on cancel the zip is kept for reuse. The
                            // partial unzip folder is removed either way.
                            if (!unzipFile.unzip(zipFilePath, unzipFoldPath)) {
                                if (!isCancel) {
                                    FileUtil.deleteFile(zipFilePath);
                                    FileUtil.deleteFold(aroFoldPath);
                                }
                                FileUtil.deleteFold(unzipFoldPath);

                                errorCode = unzipFile.errorCode;
                                return false;
                            }
                        }
                        if (isCancel) {
                            isSuccess = false;
                        } else {

                            // 360 * 0.9 = 324.
                            publishProgress((int) (360 * UNZIP_PERCENT));

                            String objFileName = null;
                            String assetBundleName = null;

                            File[] files = new File(unzipFoldPath).listFiles();
                            // Takes the first entry, in listFiles order, whose name holds ".obj"
                            // or ".manifest" after its first character; e.g. "car.manifest" gives
                            // the bundle "car" beside it. The first match ends the scan, so the
                            // other name stays null.
                            for (File file : files) {
                                if (file.getName().lastIndexOf(".obj") > 0) {
                                    objFileName = file.getName();
                                    break;
                                } else if (file.getName().lastIndexOf(".manifest") > 0) {
                                    assetBundleName = file.getName().substring(0, file.getName().lastIndexOf(".manifest"));
                                    break;
                                }
                            }

                            String objPath = unzipFoldPath + File.separator + objFileName;
                            String assetBundlePath = unzipFoldPath + File.separator + assetBundleName;
                            // Static 3D loads an OBJ file and dynamic 3D an asset bundle; other
                            // types send nothing and wait until the timeout.
                            if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_STATIC_3D)) {
                                UnityPlayer.UnitySendMessage("MessageReceiver", "onLoadObj", objPath);
                            }
                            else if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_DYNAMIC_3D)) {
                                UnityPlayer.UnitySendMessage("MessageReceiver", "onLoad3D", assetBundlePath);
                            }

                            // Wait for Unity to report the model as loaded
                            int i = 0;
                            // Polls every 200 ms for up to 301 rounds (about 60 s). Unity signals
                            // success by setting activity.loadedAroType to "Static3D" or
                            // "Dynamic3D"; on timeout the error code is 29.
                            do {
                                i++;
                                try {
                                    Thread.sleep(200);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (activity.loadedAroType.equals("Static3D") || activity.loadedAroType.equals("Dynamic3D")) {
                                    publishProgress(360);
                                    return true;
                                }
                                // Cancel is checked every round, so a cancelled load stops waiting
                                // within about 200 ms.
                                if (isCancel) return false;
                            } while (i <= 300);
                            errorCode = ApplicationException.FAILED_LOADING_3D_CONTENT;
                            return false;
                        }
                    }
                }
            }
        }
        return isSuccess;
    }

    /**
     * Runs on the UI thread. On success the record is stamped, stored and registered before
     * deleteIfExceedLimit, so the new entry counts toward the limit.
     */
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        taskManager.completed();
        loadBar.setVisibility(View.GONE);
        //do succss or failed view
        if (result) {
            aroInfo.lastPlayTime = TimeUtil.getCurrentTime(AppConstants.YMDHMS);
            AroService.getInstance(activity).addAroInfo(aroInfo);

            PushInfo pushInfo = new PushInfo(activity);
            pushInfo.saveDeviceAroRequset(aroInfo);

            deleteIfExceedLimit();

            onLoad3DModelSucceed();
        } else {
            onLoad3DModelFailed();
        }
    }

    /**
     * Stops any running download or unzip; cancel() also calls it directly.
     */
    protected void onCancelled() {
        super.onCancelled();

        if (fileDownloader != null) {
            fileDownloader.cancel();
        }
        if (unzipFile != null) {
            unzipFile.cancel();
        }
    }

    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // values[0] is on the 0 to 360 scale.
        loadBar.updateProgress(values[0]);
    }

    /**
     * Entry point through ITaskController; under AsyncTask rules each instance can be executed
     * only once.
     */
    public void executeAction() {
        execute();
    }

    /**
     * Does not call AsyncTask.cancel, so doInBackground returns false at its next isCancel check
     * and onPostExecute still runs taskManager.completed(). Only this method cancels the thumbnail
     * downloader.
     */
    public void cancel() {
        isCancel = true;

        if (fileDownloader != null) {
            fileDownloader.cancel();
        }
        if (unzipFile != null) {
            unzipFile.cancel();
        }
        if (thumnailFileDownloader != null) {
            thumnailFileDownloader.cancel();
        }
        onCancelled();
    }

    private void onLoad3DModelSucceed() {
        activity.enterContentMode();
    }

    /**
     * A cancelled load fails silently.
     */
    private void onLoad3DModelFailed() {
        if (!isCancel) {
            scanDialogSession.showDialog(errorCode);
        }
    }

    /**
     * Keeps the first MAX_RECORD_COUNT records in queryAll order and drops the rest from the
     * database and from push requests. Files are deleted only for dropped records whose aroName
     * matches no kept record; e.g. with a limit of 20 and 22 records, if record 22 shares a name
     * with record 3, only record 21's thumbnail and folder are removed.
     */
    private void deleteIfExceedLimit() {
        ArrayList<AroInfo> aroInfoList = AroDao.getInstance(activity).queryAll();
        int currentCount = aroInfoList.size();
        if (currentCount > AppConstants.MAX_RECORD_COUNT) {
            List<AroInfo> usableAroList = null;
            List<AroInfo> idleAroList = null;
            if (currentCount > AppConstants.MAX_RECORD_COUNT) {
                // The idle entries are copied, so iterator.remove below leaves aroInfoList and the
                // kept view that is backed by it untouched.
                usableAroList = aroInfoList.subList(0, AppConstants.MAX_RECORD_COUNT);
                idleAroList = new ArrayList<AroInfo>(
                        aroInfoList.subList(AppConstants.MAX_RECORD_COUNT, currentCount));
            }
            AroDao.getInstance(activity).delete(idleAroList);
            PushInfo pushInfo = new PushInfo(activity);
            pushInfo.deleteAroRequest(idleAroList);

            // Records that share a name with a kept record leave only the file deletion list; the
            // database delete has already happened.
            for (Iterator<AroInfo> iterator = idleAroList.iterator(); iterator.hasNext(); ) {
                AroInfo idelAroInfo = iterator.next();
                for (AroInfo usableAroInfo : usableAroList) {
                    if (TextUtils.equals(idelAroInfo.aroName, usableAroInfo.aroName)) {
                        iterator.remove();
                        break;
                    }
                }
            }
            if (idleAroList != null) {
                List<String> deleteFilePathList = new ArrayList<String>();
                for (AroInfo aroInfo : idleAroList) {
                    String thumnailPath = AppFileUtil.getThumnailPath(aroInfo.aroId, aroInfo.thumbnailURL);
                    deleteFilePathList.add(thumnailPath);

                    String aroFoldPath = AppFileUtil.getAroFoldPath(aroInfo.aroId);
                    deleteFilePathList.add(aroFoldPath);
                }
                // Each remaining dropped record contributes its thumbnail file and its folder.
                FileUtil.deleteFiles(deleteFilePathList);
            }
        }
    }

    /**
     * 下载封面缩略图
     */
    private boolean downloadThumnail() {
        // Returns false both when there is no thumbnail URL and when the download fails; only a
        // failed download sets errorCode.
        boolean downloadSucceed = false;

        // Set even when there is no thumbnail, because the unzip failure cleanup deletes this
        // folder.
        aroFoldPath = AppFileUtil.getAroFoldPath(aroInfo.aroId);
        if (!TextUtils.isEmpty(aroInfo.thumbnailURL)) {
            FileUtil.createFold(aroFoldPath);

            thumnailPath = AppFileUtil.getThumnailPath(aroInfo.aroId, aroInfo.thumbnailURL);

            // Any old thumbnail is replaced: the file is removed and recreated empty before the
            // download writes into it.
            FileUtil.deleteFile(thumnailPath);
            FileUtil.createFile(thumnailPath);

            thumnailFileDownloader = new FileDownloader(activity);
            thumnailFileDownloader.progress = new FileDownloader.Callbacks() {
                @Override
                public void updateProgress(float percent) {
                    // Thumbnail progress runs from 252 to 288; half done gives 18 + 252 = 270.
                    publishProgress((int) (360 * percent * DOWNLOAD_THUMNAIL_PERCENT) + (int) (360 * DOWNOAD_PERCENT));
                }
            };

            if (!thumnailFileDownloader.download(aroInfo.thumbnailURL, thumnailPath)) {
                errorCode = thumnailFileDownloader.errCode;
            } else {
                downloadSucceed = true;
            }
        }
        return downloadSucceed;
    }
}
