package com.bravano.findar.scan.task;

import android.content.Context;
import android.os.AsyncTask;

import com.bravano.findar.common.AppFileUtil;
import com.bravano.findar.entity.AroInfo;
import com.bravano.findar.scan.download.mgr.TaskManager;
import com.bravano.findar.scan.ui.SoundLayout;
import com.bravano.findar.util.FileDownloader;
import com.bravano.findar.util.FileUtil;

/**
 * Downloads a sound ARO's thumbnail into its aro folder and shows it in the sound layout; without
 * it the layout shows its built-in image. The public fields must be set before it is queued.
 */
public class DownloadSoundThumnailTask extends AsyncTask<Void, Void, Boolean> implements ITaskController {

    public Context context;
    public AroInfo aroInfo;
    public SoundLayout soundLayout;
    public TaskManager taskManager;

    private FileDownloader fileDownloader;
    private String thumnailPath;

    private boolean isCancel;

    public DownloadSoundThumnailTask() {
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        taskManager.started();

        String aroFoldPath = AppFileUtil.getAroFoldPath(aroInfo.aroId);
        if (!FileUtil.isExists(aroFoldPath)) {
            FileUtil.createFold(aroFoldPath);
        }
        thumnailPath = AppFileUtil.getThumnailPath(aroInfo.aroId, aroInfo.thumbnailURL);
        FileUtil.deleteFile(thumnailPath);
        FileUtil.createFile(thumnailPath);

        // no progress is shown: the sound already plays meanwhile
        fileDownloader = new FileDownloader(context);
        boolean result = fileDownloader.download(aroInfo.thumbnailURL, thumnailPath);
        if (!result) {
            FileUtil.deleteFile(thumnailPath);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        taskManager.completed();

        if (!isCancel) {
            if (result) {
                soundLayout.showThumbnail(thumnailPath);
            } else {
                soundLayout.showSoundOnlyImage();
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
        if (fileDownloader != null) {
            fileDownloader.cancel();
        }
    }
}
