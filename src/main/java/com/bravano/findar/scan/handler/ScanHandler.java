package com.bravano.findar.scan.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bravano.findar.global.AppConstants;
import com.bravano.findar.scan.ScanActivity;

/**
 * Main-thread handler of the scan screen: the scan hint timer and delayed view callbacks.
 */
public class ScanHandler extends Handler {

    private ScanActivity activity;

    public ScanHandler(ScanActivity activity) {
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case AppConstants.SCAN_START_MESSAGE:
                // 提示计时结束,开始识别
                activity.enterScanningMode();
                break;
            default:
                break;
        }
    }

    /**
     * Drops every pending message and posted callback.
     */
    public void clear() {
        removeCallbacksAndMessages(null);
    }
}
