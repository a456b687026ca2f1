package com.bravano.findar.push.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.bravano.findar.entity.PushInfo;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.util.FileUtil;
import com.bravano.findar.stanlly.StanllyJsonLoader;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Registers the push token (and the id this device had before) with the push server and keeps
 * the device id it answers, both in the file "cocoar2deviceID" and in PushInfo.
 */
public class RegisterDeviceTask extends AsyncTask<Void, Void, Void> {

    public Context context;
    public String deviceToken;
    public String oldDeviceId;
    public String pushHomeUrl;

    @Override
    protected Void doInBackground(Void... params) {
        try {
            String json = new StanllyJsonLoader().getJsonString(pushHomeUrl + "registerDevice?deviceToken="
                    + URLEncoder.encode(deviceToken, "utf-8") + "&oldDeviceId=" + URLEncoder.encode(oldDeviceId, "utf-8")
                    + "&device=android");
            String deviceId = new JSONObject(json).optString("deviceId");
            // A failed or empty answer keeps whatever id was stored before.
            if (!TextUtils.isEmpty(deviceId)) {
                FileUtil.saveFile(deviceId, AppConstants.DEVICE_ID_FILE_NAME);
                new PushInfo(context).saveDeviceID(deviceId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
