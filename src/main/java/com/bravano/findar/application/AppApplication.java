/*
 * Application subclass, built on MultiDexApplication, that sets up the process at start. It builds
 * a SettingInfo and calls updateLanguage then updateDataBase, and takes the server base URL from a
 * string resource. It then stores the screen size in AppConstants, creates SD card directories
 * through InitApp, and initialises MobSDK with the key and secret from resources. The SettingInfo
 * field is reused on each configuration change, and restart relaunches ScanActivity and then ends
 * the process.
 */
package com.bravano.findar.application;

import android.content.Intent;
import android.content.res.Configuration;
import android.support.multidex.MultiDexApplication;

import com.mob.MobSDK;
import com.bravano.findar.R;
import com.bravano.findar.entity.SettingInfo;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.scan.InitApp;
import com.bravano.findar.scan.ScanActivity;
import com.bravano.findar.util.DeviceUtil;

public class AppApplication extends MultiDexApplication {

    /* cocoar-2 url */
    //cocoar-2服务器地址
    public static String baseUrl;
    //扫描的类型
    public static int deviceType = 0;

    private SettingInfo settingInfo;

    @Override
    public void onCreate() {
        super.onCreate();

        settingInfo = new SettingInfo(this);
        settingInfo.updateLanguage();
        settingInfo.updateDataBase();

        /* cocoar-2 url */
        baseUrl = getString(R.string.cocoar2_url_zh_rCN);

        // init the global screen params
        initScreen();

        // mkdir sd card directories
        initDir();

        // mob init
        MobSDK.init(getApplicationContext(), getString(R.string.mob_appkey), getString(R.string.mob_appsecret));
    }

    private void initDir() {
        InitApp app = new InitApp();
        app.initSdCardDirs();
    }

    private void initScreen() {
        AppConstants.SCREEN_WIDTH = DeviceUtil.getScreenWidth(this);
        AppConstants.SCREEN_HEIGHT = DeviceUtil.getScreenHeight(this);
    }

    /**
     * Sets the language-change flag through a fresh SettingInfo and starts ScanActivity as a new
     * task that clears activities above it. System.exit(0) then ends the current process, so the
     * app continues in a new process that runs onCreate again.
     */
    public void restart() {
        new SettingInfo(getApplicationContext()).setLanguageChagne(true);

        Intent i = new Intent(this, ScanActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i);
        System.exit(0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        settingInfo.updateLanguage();
    }

}
