package com.bravano.findar.scan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bravano.findar.entity.SettingInfo;

/**
 * Remembers that the screen went off, and re-applies the app language after a system locale
 * change.
 */
public class ScreenReceiver extends BroadcastReceiver {

    private boolean isScreenOff;

    public ScreenReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            isScreenOff = true;
        } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
            // The language chosen in the app wins over the one set in system settings.
            new SettingInfo(context).updateLanguage();
        }
    }

    public boolean isScreenOff() {
        return isScreenOff;
    }

    public void setScreenOff(boolean screenOff) {
        isScreenOff = screenOff;
    }
}
