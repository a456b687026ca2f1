/*
 * Downloads one URL into a local file on the calling thread, reports progress through Callbacks
 * and leaves a numeric reason in errCode whenever download returns false. download checks
 * connectivity, opens an HttpURLConnection with the app's timeouts, requires a 200 response and
 * copies the body in 8 KB chunks. cancel, called from another thread, sets the shared volatile
 * flag and disconnects the shared connection so that a blocked read ends. A finally block closes
 * both streams and disconnects.
 */
package com.bravano.findar.util;

import android.content.Context;

import com.bravano.findar.application.ApplicationException;
import com.bravano.findar.global.AppConstants;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;

/**
 * Blocking download of one url into a file. On failure errCode holds the ApplicationException
 * code: 17 file error, 18 HTTP or connection failure, 20 cancelled, 21 no network, 22 bad url or
 * timeout.
 */
public class FileDownloader {

    private Context context;

    /**
     * Told the downloaded share, 0 to 1; only called when the server sends the length.
     */
    public Callbacks progress;

    public int errCode;

    /**
     * Written by cancel and read by the downloading thread, hence volatile; nothing shown clears
     * it, so once set the instance stays cancelled.
     */
    private volatile boolean isCancel;

    /**
     * Kept in a field so that cancel can disconnect the request in progress from another thread.
     */
    private volatile HttpURLConnection connection;

    public FileDownloader(Context context) {
        this.context = context;
    }

    /**
     * @return true when the whole body was written to destPath
     */
    public boolean download(String url, String destPath) {
        if (!NetworkUtil.isConnected(context)) {
            errCode = ApplicationException.DOWNLOAD_ARO_NO_NETWORK_CONNECTION;
            return false;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(AppConstants.CONNECT_TIMEOUT);
            connection.setReadTimeout(AppConstants.READ_TIMEOUT);
            // Any status other than 200 counts as a failed download.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                errCode = ApplicationException.DOWNLOAD_ARO_FAIL;
                return false;
            }
            // This is -1 when the server sends no length, which turns progress reporting off
            // below.
            long total = connection.getContentLength();
            in = connection.getInputStream();
            try {
                File file = new File(destPath);
                file.getParentFile().mkdirs();
                out = new FileOutputStream(file);
            } catch (IOException e) {
                e.printStackTrace();
                errCode = ApplicationException.DOWNLOAD_ARO_FAIL_SDCARD_ERROR;
                return false;
            }
            byte[] buffer = new byte[8192];
            long done = 0;
            int len;
            while ((len = in.read(buffer)) != -1) {
                // Checked once per chunk, so a cancel is noticed after at most one more 8 KB read.
                if (isCancel) {
                    errCode = ApplicationException.DOWNLOAD_ARO_INTERRUPTED;
                    return false;
                }
                try {
                    out.write(buffer, 0, len);
                } catch (IOException e) {
                    e.printStackTrace();
                    errCode = ApplicationException.DOWNLOAD_ARO_FAIL_SDCARD_ERROR;
                    return false;
                }
                done += len;
                if (progress != null && total > 0) {
                    // This is the share received so far: after 8192 of 16384 bytes it reports 0.5.
                    progress.updateProgress((float) done / total);
                }
            }
            // A cancel that lands while the last read reaches end of stream is still reported as
            // cancelled.
            if (isCancel) {
                errCode = ApplicationException.DOWNLOAD_ARO_INTERRUPTED;
                return false;
            }
            return true;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            errCode = 22;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            // cancel disconnects the connection, so a read that is blocked at that moment fails
            // here. The flag, set before the disconnect, tells a cancel apart from a real timeout.
            errCode = isCancel ? ApplicationException.DOWNLOAD_ARO_INTERRUPTED
                    : ApplicationException.DOWNLOAD_ARO_TIMEOUT;
        } catch (IOException e) {
            e.printStackTrace();
            errCode = isCancel ? ApplicationException.DOWNLOAD_ARO_INTERRUPTED
                    : ApplicationException.DOWNLOAD_ARO_FAIL;
        } finally {
            close(in);
            close(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }

    /**
     * Stops a running download from another thread; download then returns false with code 20.
     */
    public void cancel() {
        // The flag is set before disconnecting, so the exception the download thread then gets is
        // already classed as a cancel.
        isCancel = true;
        // Copied to a local so the null check and the disconnect see the same object.
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    private void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public interface Callbacks {
        /**
         * @param percent downloaded share, 0 to 1
         */
        void updateProgress(float percent);
    }
}
