/*
 * Gives the OSS SDK temporary credentials by reading a JSON document from the STS url over HTTP,
 * using the app's connect and read timeouts. A StatusCode other than "200" becomes a
 * ClientException, and any other failure while connecting or parsing is wrapped in one, so the SDK
 * sees a single exception type. Once opened, the connection is disconnected whether the call
 * returns or throws.
 */
package com.bravano.findar.other.oss;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSFederationToken;
import com.alibaba.sdk.android.oss.common.utils.IOUtils;
import com.bravano.findar.global.AppConstants;

import org.json.JSONObject;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches temporary STS credentials from the app server; the SDK calls getFederationToken again
 * each time the token expires.
 */
public class STSGetter extends OSSFederationCredentialProvider {

    private String stsServerUrl;

    public STSGetter(String stsServerUrl) {
        this.stsServerUrl = stsServerUrl;
    }

    @Override
    public OSSFederationToken getFederationToken() throws ClientException {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(stsServerUrl).openConnection();
            conn.setConnectTimeout(AppConstants.CONNECT_TIMEOUT);
            conn.setReadTimeout(AppConstants.READ_TIMEOUT);
            JSONObject json = new JSONObject(IOUtils.readStreamAsString(conn.getInputStream(), "UTF-8"));
            // optString gives "" for a missing StatusCode, so an answer without that field also
            // fails here.
            if (!"200".equals(json.optString("StatusCode"))) {
                throw new ClientException("STS server answered " + json.optString("StatusCode"));
            }
            // Expiration is GMT, e.g. "2015-11-03T08:51:05Z".
            return new OSSFederationToken(json.getString("AccessKeyId"), json.getString("AccessKeySecret"),
                    json.getString("SecurityToken"), json.getString("Expiration"));
        } catch (ClientException e) {
            // Rethrown unchanged so the general catch below does not wrap this ClientException a
            // second time.
            throw e;
        } catch (Exception e) {
            throw new ClientException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
