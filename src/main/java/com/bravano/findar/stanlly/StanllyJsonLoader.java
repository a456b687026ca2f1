package com.bravano.findar.stanlly;

import com.bravano.findar.global.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads the stanlly key JSON, and the app's other JSON answers, with a blocking GET.
 */
public class StanllyJsonLoader {

    private volatile HttpURLConnection connection;

    /**
     * @param url key url, may be null
     * @return the response body, "" on a null url or any failure
     */
    public String getJsonString(String url) {
        if (url == null) {
            return "";
        }
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(AppConstants.CONNECT_TIMEOUT);
            connection.setReadTimeout(AppConstants.READ_TIMEOUT);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            cancel();
        }
    }

    /**
     * Drops the connection; a load still running then fails and returns "".
     */
    public void cancel() {
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
