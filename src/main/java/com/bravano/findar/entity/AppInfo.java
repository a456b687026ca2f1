package com.bravano.findar.entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.bravano.findar.global.AppConstants;

/**
 * App state flags, backed by the default SharedPreferences.
 */
public class AppInfo {

    private SharedPreferences defaultSharedPreferences;

    public AppInfo(Context ctx) {
        defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * True until the user info instruction has been shown once.
     */
    public boolean isToInstruction() {
        return defaultSharedPreferences.getBoolean(AppConstants.IS_SHOW_INSTRUCTION, true);
    }

    public void setToInstruction(boolean toInstruction) {
        defaultSharedPreferences.edit().putBoolean(AppConstants.IS_SHOW_INSTRUCTION, toInstruction).commit();
    }

    /**
     * True while the app was opened from a push notification.
     */
    public boolean getIsFromNotific() {
        return defaultSharedPreferences.getBoolean(AppConstants.IS_FROM_NOTIFIC, false);
    }

    public void setIsFromNotific(boolean isFromNotific) {
        defaultSharedPreferences.edit().putBoolean(AppConstants.IS_FROM_NOTIFIC, isFromNotific).commit();
    }

    /**
     * True until setFirstInstall(false) is called.
     */
    public boolean isFirstInstall() {
        return defaultSharedPreferences.getBoolean(AppConstants.IS_FIRST_INSTALL, true);
    }

    public void setFirstInstall(boolean firstInstall) {
        defaultSharedPreferences.edit().putBoolean(AppConstants.IS_FIRST_INSTALL, firstInstall).commit();
    }

    /**
     * The version name saved at the last run, "" before the first save.
     */
    public String getVersionName() {
        return defaultSharedPreferences.getString(AppConstants.VERSION_NAME, "");
    }

    public void setVersionName(String versionName) {
        defaultSharedPreferences.edit().putString(AppConstants.VERSION_NAME, versionName).commit();
    }
}
