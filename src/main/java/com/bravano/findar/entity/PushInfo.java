package com.bravano.findar.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.bravano.findar.R;
import com.bravano.findar.global.AppConstants;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Push state of this device, backed by the default SharedPreferences. The public fields hold one
 * push detail as loaded from the push server.
 */
public class PushInfo {

    /**
     * Ids of the AROs this device has requested, the targets of content pushes.
     */
    private static final String DEVICE_ARO_REQUEST = "device_aro_request";

    private Context context;

    private SharedPreferences defaultSharedPreferences;

    public String pushTitle;
    public String companyName;
    public String pushMessages;
    /**
     * "yyyy/MM/dd HH:mm:ss"
     */
    public String pushUpdateTime;

    public PushInfo(Context ctx) {
        context = ctx;
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * Push server of the current content database; ends with '/'.
     */
    public String getPushHomeUrl() {
        String dataBase = new SettingInfo(context).getDataBase();
        if (TextUtils.equals(dataBase, Locale.CHINESE.getLanguage())) {
            return context.getString(R.string.push_url_zh);
        } else if (TextUtils.equals(dataBase, Locale.JAPANESE.getLanguage())) {
            return context.getString(R.string.push_url_ja);
        } else {
            return context.getString(R.string.push_url_en);
        }
    }

    /**
     * Id given by the push server, "" before registration.
     */
    public String getDeviceID() {
        return defaultSharedPreferences.getString(AppConstants.DEVICE_ID, "");
    }

    public void saveDeviceID(String deviceId) {
        defaultSharedPreferences.edit().putString(AppConstants.DEVICE_ID, deviceId).commit();
    }

    public void saveSelectTime(String selectTime) {
        defaultSharedPreferences.edit().putString(AppConstants.SELECTTIME, selectTime).commit();
    }

    public int getUnReadCount() {
        return defaultSharedPreferences.getInt(AppConstants.UNREAD_COUNT, 0);
    }

    public void saveUnReadCount(int count) {
        defaultSharedPreferences.edit().putInt(AppConstants.UNREAD_COUNT, count).commit();
    }

    public void saveNotificationNum(int num) {
        defaultSharedPreferences.edit().putInt(AppConstants.NOTIFICATION_NUM, num).commit();
    }

    /**
     * Whether pushes are wanted at all; true until switched off.
     */
    public boolean getAllPushSendFlag() {
        return defaultSharedPreferences.getBoolean(AppConstants.ALL_PUSH_SEND_FLAG, true);
    }

    public void saveAllPushSendFlag(boolean flag) {
        defaultSharedPreferences.edit().putBoolean(AppConstants.ALL_PUSH_SEND_FLAG, flag).commit();
    }

    /**
     * Records that this device requested the ARO.
     */
    public void saveDeviceAroRequset(AroInfo aroInfo) {
        Set<String> aroIds = new HashSet<>(defaultSharedPreferences.getStringSet(DEVICE_ARO_REQUEST, new HashSet<String>()));
        aroIds.add(aroInfo.aroId);
        defaultSharedPreferences.edit().putStringSet(DEVICE_ARO_REQUEST, aroIds).commit();
    }

    /**
     * Forgets the requests of AROs removed from the history.
     */
    public void deleteAroRequest(List<AroInfo> aroInfos) {
        Set<String> aroIds = new HashSet<>(defaultSharedPreferences.getStringSet(DEVICE_ARO_REQUEST, new HashSet<String>()));
        for (AroInfo aroInfo : aroInfos) {
            aroIds.remove(aroInfo.aroId);
        }
        defaultSharedPreferences.edit().putStringSet(DEVICE_ARO_REQUEST, aroIds).commit();
    }
}
