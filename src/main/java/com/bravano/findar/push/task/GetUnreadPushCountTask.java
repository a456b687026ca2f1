package com.bravano.findar.push.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.bravano.findar.entity.PushInfo;
import com.bravano.findar.stanlly.StanllyJsonLoader;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Asks the push server how many pushes this device has not read, saves the count for the bottom
 * bar and, when there are any, broadcasts "NEWPUSHBROADCAST" so a shown bar marks its push tab.
 */
public class GetUnreadPushCountTask extends AsyncTask<Void, Void, Integer> {

    private String pushHomeUrl;
    private String deviceId;
    private Context context;

    public GetUnreadPushCountTask(String pushHomeUrl, String deviceId, Context context) {
        this.pushHomeUrl = pushHomeUrl;
        this.deviceId = deviceId;
        this.context = context;
    }

    /**
     * @return the unread count, or null when the request failed
     */
    @Override
    protected Integer doInBackground(Void... params) {
        try {
            String json = new StanllyJsonLoader().getJsonString(pushHomeUrl + "getUnreadCount?deviceId="
                    + URLEncoder.encode(deviceId, "utf-8"));
            return new JSONObject(json).getInt("count");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(Integer count) {
        // A failed request leaves the saved count as it was.
        if (count == null) {
            return;
        }
        new PushInfo(context).saveUnReadCount(count);
        if (count > 0) {
            Intent intent = new Intent("NEWPUSHBROADCAST");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        }
    }
}
