package com.bravano.findar.push.task;

import com.bravano.findar.global.AppConstants;
import com.bravano.findar.scan.task.ITaskController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Tells the push server of the database the device leaves (pushHomeUrl is that server's url)
 * that the device switched away.
 */
public class ChangeDataBaseTask implements ITaskController {

    public String deviceId;

    public String pushHomeUrl;

    @Override
    public void executeAction() {
        HttpURLConnection httpUrlConnection = null;
        try {
            String strUrl = pushHomeUrl + "changeDataBase?deviceId=" + URLEncoder.encode(deviceId, "utf-8");
            httpUrlConnection = (HttpURLConnection) new URL(strUrl).openConnection();
            httpUrlConnection.setConnectTimeout(AppConstants.CONNECT_TIMEOUT);
            httpUrlConnection.setReadTimeout(AppConstants.READ_TIMEOUT);
            httpUrlConnection.setUseCaches(false);
            // Reading the response code sends the request; the answer itself is not used.
            httpUrlConnection.getResponseCode();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
    }

    /**
     * Does nothing; the single request cannot be stopped once started.
     */
    @Override
    public void cancel() {

    }
}
