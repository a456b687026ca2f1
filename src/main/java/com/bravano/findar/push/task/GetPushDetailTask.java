package com.bravano.findar.push.task;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.bravano.findar.entity.PushInfo;
import com.bravano.findar.push.PushDetailActivity;
import com.bravano.findar.stanlly.StanllyJsonLoader;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Loads one push from the push server (which marks it read) behind the screen's progress bar and
 * mask, then fills PushDetailActivity and saves the unread count the server answers.
 */
public class GetPushDetailTask extends AsyncTask<Void, Void, PushInfo> {

    public PushDetailActivity pushDetailActivity;
    public ProgressBar progressBar;
    public View pushDetailMask;
    public String deviceId;
    public String pushHomeUrl;
    public String pushId;
    public String aroId;

    private int unreadCount;
    /**
     * Set by onCancelled (the screen's 30 s timeout); a result arriving later is dropped.
     */
    private boolean cancelled;

    @Override
    protected void onPreExecute() {
        progressBar.setVisibility(View.VISIBLE);
        pushDetailMask.setVisibility(View.VISIBLE);
    }

    /**
     * @return the push, or null when the request failed
     */
    @Override
    protected PushInfo doInBackground(Void... params) {
        try {
            JSONObject json = new JSONObject(new StanllyJsonLoader().getJsonString(pushHomeUrl + "getPushDetail?deviceId="
                    + URLEncoder.encode(deviceId, "utf-8") + "&pushId=" + URLEncoder.encode(pushId, "utf-8")
                    + "&aroId=" + URLEncoder.encode(aroId, "utf-8")));
            PushInfo pushInfo = new PushInfo(pushDetailActivity);
            pushInfo.pushUpdateTime = json.optString("pushUpdateTime");
            pushInfo.pushTitle = json.optString("pushTitle");
            pushInfo.companyName = json.optString("companyName");
            pushInfo.pushMessages = json.optString("pushMessages");
            unreadCount = json.optInt("unreadCount");
            return pushInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(PushInfo pushInfo) {
        if (cancelled) {
            return;
        }
        pushDetailActivity.handler.removeCallbacks(pushDetailActivity.runnable);
        if (pushInfo == null) {
            // A failed request asks for a retry at once instead of waiting for the timeout.
            pushDetailActivity.handler.post(pushDetailActivity.runnable);
            return;
        }
        progressBar.setVisibility(View.GONE);
        pushDetailMask.setVisibility(View.GONE);
        pushDetailActivity.setView(pushInfo);
        pushInfo.saveUnReadCount(unreadCount);
    }

    /**
     * Public because PushDetailActivity's timeout calls it directly: the request keeps running,
     * but its result is no longer shown.
     */
    @Override
    public void onCancelled() {
        cancelled = true;
        progressBar.setVisibility(View.GONE);
        pushDetailMask.setVisibility(View.GONE);
    }
}
