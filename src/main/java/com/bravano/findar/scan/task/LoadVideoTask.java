/*
 * Prepares the cached video for the current ARO on a background thread: it binds the player to the
 * given texture, reloads the file and, on success, enters content mode. The caller must set the
 * public fields before executeAction(), since the constructor fills in only the activity. Any
 * failure after the file is found deletes the cached video. A load that finishes while the
 * activity is paused or the task is cancelled is also unloaded and deleted.
 */
package com.bravano.findar.scan.task;

import android.os.AsyncTask;

import com.bravano.findar.application.ApplicationException;
import com.bravano.findar.common.AppFileUtil;
import com.bravano.findar.entity.AroInfo;
import com.bravano.findar.scan.ScanActivity;
import com.bravano.findar.scan.ScanDialogSession;
import com.bravano.findar.scan.VideoPlayerHelper;
import com.bravano.findar.scan.download.mgr.TaskManager;
import com.bravano.findar.util.FileUtil;

public class LoadVideoTask extends AsyncTask<Void, Integer, Boolean> implements ITaskController {
    private ScanActivity activity;

    public TaskManager taskManager;
    public VideoPlayerHelper videoPlayerHelper;
    public ScanDialogSession scanDialogSession;
    public AroInfo aroInfo;
    public int videoPlaybackTextureID;

    /**
     * Set by cancel() on the UI thread; checked after loading and again in onPostExecute.
     */
    private boolean isCancel;

    public LoadVideoTask(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        taskManager.started();

        Boolean isSuccess;
        String videoFilePath = AppFileUtil.getAroPath(aroInfo.aroId, aroInfo.aroURL);
        if (!FileUtil.isExists(videoFilePath)) {
            isSuccess = false;
        } else {
            // Binds playback to the GL texture id that the caller set, before any file is loaded.
            boolean result = videoPlayerHelper.setupSurfaceTexture(videoPlaybackTextureID);
            if (!result) {
                FileUtil.deleteFile(videoFilePath);
                isSuccess = false;
            } else {
                if (videoPlayerHelper != null) {
                    // Drops any earlier video so this load starts from an empty player.
                    videoPlayerHelper.unload();
                }
                boolean status = videoPlayerHelper.load(videoFilePath, true, 0);
                if (!status) {
                    FileUtil.deleteFile(videoFilePath);
                    isSuccess = false;
                } else {
                    // The load is undone if the activity paused or the task was cancelled while it
                    // ran.
                    if (activity.isOnPause) {
                        videoPlayerHelper.unload();
                        FileUtil.deleteFile(videoFilePath);
                        isSuccess = false;
                    } else if (isCancel) {
                        videoPlayerHelper.unload();
                        FileUtil.deleteFile(videoFilePath);
                        isSuccess = false;
                    } else {
                        isSuccess = true;
                    }
                }
            }
        }
        return isSuccess;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);

        taskManager.completed();
        // A cancelled load shows nothing, as the task manager has moved on.
        if (isCancel) {
            return;
        }
        //do succss or failed view
        if (result) {
            activity.enterContentMode();
        } else {
            // No dialog appears while the activity is paused.
            if (!activity.isOnPause) {
                scanDialogSession.showDialog(ApplicationException.PLAY_VIDEO_ERROR);
            }
        }
    }

    @Override
    public void executeAction() {
        execute();
    }

    @Override
    public void cancel() {
        // Does not call AsyncTask.cancel, so doInBackground finishes and onPostExecute still calls
        // taskManager.completed().
        isCancel = true;
        onCancelled();
    }
}
