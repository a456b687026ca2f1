/*
 * Runs as a TaskManager task once the three ids are set. The background step builds the getAroInfo
 * query, loads the JSON through StanllyJsonLoader and parses it with Gson. onPostExecute releases
 * the queue, then shows a pause dialog, shows a failure dialog, or sends the scan log and passes
 * the record to activity.getAroInfoSucceed.
 */
package com.bravano.findar.scan.task;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bravano.findar.application.AppApplication;
import com.bravano.findar.application.ApplicationException;
import com.bravano.findar.entity.AroInfo;
import com.bravano.findar.entity.UserInfo;
import com.bravano.findar.scan.ScanActivity;
import com.bravano.findar.scan.download.mgr.TaskManager;
import com.bravano.findar.stanlly.StanllyJsonLoader;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches the ARO record for a recognised target from the server and hands it to the scan screen,
 * which then loads or shows the content. Also sends the user's scan log.
 */
public class GetAroInfoTask extends AsyncTask<Void, Void, AroInfo> implements ITaskController {

    /**
     * These must be set before the task is queued; each is URL-encoded, and null is sent as empty.
     */
    public String aroId;
    public String markerId;
    public String targetId;

    private ScanActivity activity;
    private TaskManager taskManager;

    private boolean isCancel;

    public GetAroInfoTask(ScanActivity activity) {
        this.activity = activity;
        this.taskManager = activity.taskManager;
    }

    @Override
    protected AroInfo doInBackground(Void... params) {
        taskManager.started();

        // For an aroId of "a b" the query gets aroId=a+b, since URLEncoder turns spaces into +.
        String json = new StanllyJsonLoader().getJsonString(AppApplication.baseUrl + "getAroInfo?aroId="
                + encode(aroId) + "&markerId=" + encode(markerId) + "&targetId=" + encode(targetId));
        try {
            // A null body gives null, and a malformed one throws JsonSyntaxException, a
            // RuntimeException, so both end as null like a typeless record.
            AroInfo aroInfo = new Gson().fromJson(json, AroInfo.class);
            // A record without a type cannot be shown.
            return aroInfo == null || TextUtils.isEmpty(aroInfo.aroType) ? null : aroInfo;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(AroInfo aroInfo) {
        super.onPostExecute(aroInfo);

        taskManager.completed();

        if (isCancel) {
            return;
        }
        // The pause check comes first, so a record fetched while the screen was paused is dropped
        // with a dialog.
        if (activity.isOnPause) {
            activity.scanDialogSession.showDialog(ApplicationException.GET_ARO_INFO_ON_PAUSE);
        } else if (aroInfo == null) {
            activity.scanDialogSession.showDialog(ApplicationException.GET_ARO_JSON_FAIL);
        } else {
            // The scan log is sent only for a record that goes on to be shown.
            new UserInfo(activity).sendUserInfo(aroId, markerId);
            activity.getAroInfoSucceed(aroInfo);
        }
    }

    @Override
    public void executeAction() {
        execute();
    }

    @Override
    public void cancel() {
        // Only the flag is set: the request runs to its end and its result is discarded in
        // onPostExecute.
        isCancel = true;
    }

    /**
     * URL-encodes a query value; null is sent as empty.
     */
    static String encode(String value) {
        try {
            // UTF-8 is always supported, so this catch exists only to satisfy the checked
            // exception.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
