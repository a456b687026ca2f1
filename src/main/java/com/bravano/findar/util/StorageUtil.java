package com.bravano.findar.util;

import android.os.Environment;

public class StorageUtil {

    /**
     * Path of the external storage root.
     */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getPath();
    }
}
