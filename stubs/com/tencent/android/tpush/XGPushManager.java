/*
 * Stand-in for the push service SDK's registration (the push service is not available here): it
 * answers with a device token made once per install and kept in the app's preferences.
 */
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class XGPushManager {

    public static void registerPush(Context context, final XGIOperateCallback callback) {
        SharedPreferences preferences = context.getSharedPreferences("xg_push_stand_in", Context.MODE_PRIVATE);
        String token = preferences.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            preferences.edit().putString("token", token).commit();
        }
        final String registeredToken = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(registeredToken, 0);
            }
        });
    }
}
