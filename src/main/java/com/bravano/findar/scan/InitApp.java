package com.bravano.findar.scan;

import com.bravano.findar.global.AppConstants;

import java.io.File;

/**
 * Makes the app's folders on the sd card.
 */
public class InitApp {

    public InitApp() {
    }

    /**
     * mkdir sd card directories; folders that already exist are kept.
     */
    public void initSdCardDirs() {
        new File(AppConstants.ROOT_DIR).mkdirs();
        new File(AppConstants.ARO_DIR).mkdirs();
        new File(AppConstants.SNAPSHOT_DIR).mkdirs();
        new File(AppConstants.RECORD_VIDEO_DIR).mkdirs();
    }

    /**
     * Re-initialises for the scan screen after a resource download: the folders are made again,
     * since the download may have removed the aro folders.
     */
    public void setActivity(ScanActivity activity) {
        initSdCardDirs();
    }
}
