package com.bravano.findar.push.task;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.bravano.findar.entity.PushInfo;
import com.bravano.findar.global.AppConstants;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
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
        HttpURLConnection connection = null;
        try {
            String strUrl = pushHomeUrl + "getUnreadCount?deviceId=" + URLEncoder.encode(deviceId, "utf-8");
            connection = (HttpURLConnection) new URL(strUrl).openConnection();
            connection.setConnectTimeout(AppConstants.CONNECT_TIMEOUT);
            connection.setReadTimeout(AppConstants.READ_TIMEOUT);
            connection.setUseCaches(false);
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "utf-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                body.append(line);
            }
            reader.close();
            return new JSONObject(body.toString()).getInt("count");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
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
