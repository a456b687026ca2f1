package com.bravano.findar.push.task;

import com.bravano.findar.global.AppConstants;
import com.bravano.findar.scan.task.ITaskController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends the push on/off flag ("1"/"0") of one ARO, or of all AROs when aroId is "", to the push
 * server.
 */
public class UpdateSendFlagTask implements ITaskController {

    public String aroId;

    public String deviceId;

    public String pushHomeUrl;

    public String sendFlag;

    @Override
    public void executeAction() {
        HttpURLConnection httpUrlConnection = null;
        try {
            String strUrl = pushHomeUrl + "updateSendFlag?deviceId=" + URLEncoder.encode(deviceId, "utf-8")
                    + "&aroId=" + URLEncoder.encode(aroId, "utf-8") + "&sendFlag=" + sendFlag;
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
