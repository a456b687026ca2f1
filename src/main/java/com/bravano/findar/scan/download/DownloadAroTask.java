/*
 * Downloads a scanned AR object's main file, and for video or GIF types a thumbnail, on a
 * background thread, while reporting progress to the scan activity's progress bar on a 0 to 360
 * scale. The constructor takes the bar, AR info, task manager and dialog session from the
 * activity. doInBackground marks the task manager started, and onPostExecute marks it completed
 * before acting on the result. On success the record is stored with a play time, records beyond
 * MAX_RECORD_COUNT are pruned from the database, push records and disk, and the Unity player is
 * told to load the content. cancel() sets a flag that suppresses both the success and the failure
 * handling.
 */
package com.bravano.findar.scan.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bravano.findar.application.ApplicationException;
import com.bravano.findar.common.AppFileUtil;
import com.bravano.findar.dao.AroDao;
import com.bravano.findar.entity.AroInfo;
import com.bravano.findar.entity.PushInfo;
import com.bravano.findar.entity.SettingInfo;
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
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DownloadAroTask extends AsyncTask<Void, Integer, Boolean> implements ITaskController {

    private ScanActivity activity;
    private ProgressBar loadBar;

    private AroInfo aroInfo;
    private SettingInfo settingInfo;

    private TaskManager taskManager;

    private ScanDialogSession scanDialogSession;

    private String thumnailPath;
    private String aroFilePath;
    private String aroDownloadFilePath;
    private String thumnailDownloadPath;

    private FileDownloader aroFileDownloader;
    private FileDownloader thumnailFileDownloader;

    private boolean isCancel;

    /**
     * Stays 0 unless a download or pause check sets it, and onDownloadFailed shows nothing for a
     * failure while it is 0.
     */
    private int errorCode;

    /**
     * The two fractions split the 360 progress range: the aro file covers 0 to 324 and the
     * thumbnail covers 324 to 360.
     */
    private final float DOWNLOAD_ARO_PERCENT = 0.9f;
    private final float DOWNLOAD_THUMNAIL_PERCENT = 0.1f;

    public DownloadAroTask(ScanActivity activity) {
        this.activity = activity;

        loadBar = activity.loadBar;
        aroInfo = activity.aroInfo;
        taskManager = activity.taskManager;
        scanDialogSession = activity.scanDialogSession;
        settingInfo = new SettingInfo(activity);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // This is called before any early return, so the completed() call in onPostExecute always
        // pairs with it.
        taskManager.started();

        if (activity.isOnPause) {
            errorCode = ApplicationException.DOWNLOAD_ARO_ON_PAUSE;
            return false;
        }

        new InitApp().initSdCardDirs();

        // On failure only the partial file is removed for a video. Every other type also loses
        // its whole aro folder.
        boolean downloadAroStatus = downloadAro();
        if (!downloadAroStatus) {
            //删除文件
            FileUtil.deleteFile(aroDownloadFilePath);
            FileUtil.deleteFile(aroFilePath);

            if (!TextUtils.equals(aroInfo.aroType, AppConstants.ARO_VIDEO)) {
                String aroFoldPath = AppFileUtil.getAroFoldPath(aroInfo.aroId);
                FileUtil.deleteFile(aroFoldPath);
            }

            return false;
        } else {
            if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_VIDEO)
                    || TextUtils.equals(aroInfo.aroType, AppConstants.ARO_GIF)) {
                // A thumbnail failure only removes the thumbnail files, and the task still reports
                // success; any errorCode it sets is then never read.
                boolean downloadThumnailStatus = downloadThumnail();
                if (!downloadThumnailStatus) {
                    //删除文件
                    FileUtil.deleteFile(thumnailPath);
                    FileUtil.deleteFile(thumnailDownloadPath);
                }
            }

            // The pause flag is checked again after the downloads. A pause during them yields
            // DOWNLOAD_ARO_ON_PAUSE, which onDownloadFailed turns into leaving loading mode instead
            // of showing a dialog.
            if (activity.isOnPause) {
                errorCode = ApplicationException.DOWNLOAD_ARO_ON_PAUSE;
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // values[0] lies in the 0 to 360 range built by the two progress callbacks.
        loadBar.updateProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        taskManager.completed();

        if (result) {
            onDownloadSucceed();
        } else {
            onDownloadFailed();
        }

        //下载资源的过程要重新初始化
        if (TextUtils.equals(settingInfo.getDataBase(), Locale.SIMPLIFIED_CHINESE.getLanguage())) {
            InitApp initApp = new InitApp();
            initApp.setActivity(activity);
        }
    }

    /**
     * 将识别完成的ar信息写入数据库
     */
    private void writeToDatabase() {
        //更新lastPlayTime
        String lastPlayTime = TimeUtil.getCurrentTime(AppConstants.YMDHMS);
        // The record is stamped with the current time in YMDHMS format before it is inserted.
        aroInfo.lastPlayTime = lastPlayTime;

        AroService.getInstance(activity).addAroInfo(aroInfo);

        PushInfo pushInfo = new PushInfo(activity);
        pushInfo.saveDeviceAroRequset(aroInfo);

        // Pruning runs after the insert, so the new record counts toward the limit.
        deleteIfExceedLimit();
    }

    /**
     * 下载成功回调
     */
    private void onDownloadSucceed() {
        if (!isCancel) {
            //把扫描到的ar写入数据库
            writeToDatabase();

            // Each supported type sends its path to a different Unity method, then the
            // magnification, then enters content mode. Any other aroType sends nothing and leaves
            // the activity's mode unchanged. For video, isTransparent is appended directly to the
            // path with no separator.
            if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_VIDEO)) {
                String aroPath = AppFileUtil.getAroPath(aroInfo.aroId, aroInfo.aroURL);
                // 将ar路径和透明度发送到unity加载视频
                UnityPlayer.UnitySendMessage("MessageReceiver", "onLoadVideo", aroPath + aroInfo.isTransparent);
                // 设置缩放比例
                setMagnification(aroInfo.magnification);
                activity.enterContentMode();
            } else if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_IMAGE)) {
                String aroPath = AppFileUtil.getAroPath(aroInfo.aroId, aroInfo.aroURL);
                // 将ar路径发送到unity加载图片
                UnityPlayer.UnitySendMessage("MessageReceiver", "onLoadPicture", aroPath);
                setMagnification(aroInfo.magnification);
                activity.enterContentMode();
            } else if (TextUtils.equals(aroInfo.aroType, AppConstants.ARO_GIF)) {
                String aroPath = AppFileUtil.getAroPath(aroInfo.aroId, aroInfo.aroURL);
                UnityPlayer.UnitySendMessage("MessageReceiver", "onLoadGif", aroPath);
                // 设置缩放比例
                setMagnification(aroInfo.magnification);
                activity.enterContentMode();
            }
        }
    }

    /**
     * 设置缩放比例
     *
     * @param magnification 比例
     */
    private void setMagnification(String magnification) {
        // An empty string, an unparseable one, or a value outside 0.1 to 5 is replaced by "1", and
        // anything else is sent unchanged. For example "2.5" is sent as is, while "7" and "abc"
        // both become "1".
        if (!TextUtils.isEmpty(magnification)) {
            try {
                float mag = Float.parseFloat(magnification);
                if (mag < 0.1 || mag > 5) {
                    magnification = "1";
                }
            } catch (Exception e) {
                magnification = "1";
            }
        } else {
            magnification = "1";
        }
        UnityPlayer.UnitySendMessage("MessageReceiver", "setMagnification", magnification);
    }

    /**
     * 下载失败回调
     */
    private void onDownloadFailed() {
        if (!isCancel) {
            if (errorCode != 0) {
                // A pause only leaves loading mode, and every other nonzero code opens the
                // session's error dialog for that code.
                if (errorCode == ApplicationException.DOWNLOAD_ARO_ON_PAUSE) {
                    activity.exitLoadingMode();
                } else {
                    scanDialogSession.showDialog(errorCode);
                }
            }
        }
    }

    /**
     * 下载增强现实文件
     */
    private boolean downloadAro() {
        // 创建ar文件夹
        String aroFoldPath = AppFileUtil.getAroFoldPath(aroInfo.aroId);
        // The per-aro folder is created when missing, so the empty target file below can be
        // created inside it.
        if (!FileUtil.isExists(aroFoldPath)) {
            FileUtil.createFold(aroFoldPath);
        }

        aroFilePath = AppFileUtil.getAroPath(aroInfo.aroId, aroInfo.aroURL);
        // A download is skipped only when the database setting is simplified Chinese and the file
        // already exists. In every other case, an existing file is deleted and an empty one is
        // created, and the downloader writes into it.
        if (!(TextUtils.equals(settingInfo.getDataBase(), Locale.SIMPLIFIED_CHINESE.getLanguage())
                && FileUtil.isExists(aroFilePath))) {
            // 如果文件已经存在
            if (FileUtil.isExists(aroFilePath)) {
                FileUtil.deleteFile(aroFilePath);
            }

            //手动创建文件
            FileUtil.createFile(aroFilePath);
            //下载路径+空文件生成文件下载任务
            aroFileDownloader = new FileDownloader(activity);
            aroFileDownloader.progress = new FileDownloader.Callbacks() {
                @Override
                public void updateProgress(float percent) {
                    //计算应该显示的进度百分比
                    int showingPercent = (int) (percent * 360 * DOWNLOAD_ARO_PERCENT);
                    publishProgress(showingPercent);
                }
            };
            boolean result = aroFileDownloader.download(aroInfo.aroURL, aroFilePath);
            if (!result) {
                // The downloader's errCode is copied here and read later on the UI thread by
                // onDownloadFailed.
                errorCode = aroFileDownloader.errCode;
                return false;
            } else {
                return true;
            }
        } else {
            // 使用已有的本地文件，不重新下载
            try {
                // Reusing the local file still costs a DURATION_1000 millisecond pause, with no
                // progress published. An interrupt is only printed, and the method still returns
                // true.
                Thread.sleep(AppConstants.DURATION_1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return true;
        }
    }

    /**
     * 下载缩略图
     */
    private boolean downloadThumnail() {
        // An empty thumbnail URL counts as success without touching any file, and thumnailPath
        // stays unset.
        if (!TextUtils.isEmpty(aroInfo.thumbnailURL)) {
            thumnailPath = AppFileUtil.getThumnailPath(aroInfo.aroId, aroInfo.thumbnailURL);

            //文件已经存在
            if (FileUtil.isExists(thumnailPath)) {
                FileUtil.deleteFile(thumnailPath);
            }

            //手动创建空文件
            FileUtil.createFile(thumnailPath);

            //缩略图下载进度
            thumnailFileDownloader = new FileDownloader(activity);
            thumnailFileDownloader.progress = new FileDownloader.Callbacks() {
                @Override
                public void updateProgress(float percent) {
                    //计算显示进度
                    int showingPercent = (int) (percent * 360 * DOWNLOAD_THUMNAIL_PERCENT) + ((int) (360 * DOWNLOAD_ARO_PERCENT));
                    publishProgress(showingPercent);
                }
            };
            boolean result = thumnailFileDownloader.download(aroInfo.thumbnailURL, thumnailPath);
            // 下载失败
            if (!result) {
                errorCode = thumnailFileDownloader.errCode;
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    @Override
    public void executeAction() {
        // AsyncTask.execute may only be called once per instance, so each run needs a new task
        // object.
        execute();
    }

    @Override
    public void cancel() {
        // Only the flag and the downloaders are touched here; AsyncTask.cancel is not called, so
        // doInBackground runs to its end and onPostExecute still runs, with the flag making it
        // skip its result handling.
        isCancel = true;

        if (aroFileDownloader != null) {
            aroFileDownloader.cancel();
        }

        if (thumnailFileDownloader != null) {
            thumnailFileDownloader.cancel();
        }
        // This calls the AsyncTask onCancelled hook directly on the caller's thread, and this
        // class does not override it.
        onCancelled();
    }

    private void deleteIfExceedLimit() {
        // The first MAX_RECORD_COUNT entries of queryAll's list are kept and the rest are pruned,
        // so which records survive depends on that list's order.
        ArrayList<AroInfo> aroInfoList = AroDao.getInstance(activity).queryAll();
        int currentCount = aroInfoList.size();
        if (currentCount > AppConstants.MAX_RECORD_COUNT) {
            List<AroInfo> usableAroList = null;
            List<AroInfo> idleAroList = null;
            if (currentCount > AppConstants.MAX_RECORD_COUNT) {
                usableAroList = aroInfoList.subList(0, AppConstants.MAX_RECORD_COUNT);
                // The idle part is copied into its own ArrayList so that the iterator's remove
                // below does not change aroInfoList, of which usableAroList remains a view.
                idleAroList = new ArrayList<>(aroInfoList.subList(AppConstants.MAX_RECORD_COUNT, currentCount));
            }

            //删除数据库记录
            AroDao.getInstance(activity).delete(idleAroList);

            PushInfo pushInfo = new PushInfo(activity);
            pushInfo.deleteAroRequest(idleAroList);

            //除掉有名字重复不需要删除的视频记录
            Iterator<AroInfo> idleIterator = idleAroList.iterator();
            // An idle entry whose aroName matches any kept record is dropped from the list, so its
            // thumbnail and folder stay on disk.
            while (idleIterator.hasNext()) {
                AroInfo idelAroInfo = idleIterator.next();
                for (AroInfo usableAroInfo : usableAroList) {
                    if (TextUtils.equals(idelAroInfo.aroName, usableAroInfo.aroName)) {
                        idleIterator.remove();
                        break;
                    }
                }
            }

            //删除文件
            if (idleAroList != null) {
                List<String> deleteFilePathList = new ArrayList<>();
                for (AroInfo aroInfo : idleAroList) {
                    // Each remaining idle entry loses both its thumbnail path and its whole aro
                    // folder in one batch delete.
                    String thumnailPath = AppFileUtil.getThumnailPath(aroInfo.aroId, aroInfo.thumbnailURL);
                    deleteFilePathList.add(thumnailPath);

                    String aroFoldPath = AppFileUtil.getAroFoldPath(aroInfo.aroId);
                    deleteFilePathList.add(aroFoldPath);
                }
                FileUtil.deleteFiles(deleteFilePathList);
            }
        }
    }
}
