/*
 * Stand-in for the share SDK's entry point (the SDK is not available here): init keeps the keys.
 */
package com.mob;

import android.content.Context;

public class MobSDK {

    private static Context context;
    private static String appKey;
    private static String appSecret;

    public static void init(Context ctx, String key, String secret) {
        context = ctx;
        appKey = key;
        appSecret = secret;
    }
}
