/*
 * Builds local storage paths under AppConstants.ARO_DIR and SNAPSHOT_DIR from ids, URLs and file
 * names, returning null when the checked input is null or empty. A file name is the text after the
 * last '/', so input without '/' is used whole.
 */
package com.bravano.findar.common;

import android.text.TextUtils;

import com.bravano.findar.global.AppConstants;

import java.io.File;

public class AppFileUtil {

    public static String getAroFoldPath(String aroId) {
        if (TextUtils.isEmpty(aroId)) return null;
        return AppConstants.ARO_DIR + File.separator + aroId;
    }

    public static String getAroName(String aroUrl) {
        if (TextUtils.isEmpty(aroUrl)) return null;
        return aroUrl.substring(aroUrl.lastIndexOf('/') + 1);
    }

    /**
     * Only aroUrl is checked. For example, id "12" with URL "files/model.zip" gives
     * ARO_DIR/12/model.zip.
     */
    public static String getAroPath(String aroId, String aroUrl) {
        if (TextUtils.isEmpty(aroUrl)) return null;
        String name = getAroName(aroUrl);
        return AppConstants.ARO_DIR + File.separator + aroId + File.separator + name;
    }

    public static String getThumnailName(String thumnailUrl) {
        if (TextUtils.isEmpty(thumnailUrl)) return null;
        return thumnailUrl.substring(thumnailUrl.lastIndexOf('/') + 1);
    }

    public static String getThumnailPath(String aroId, String thumnailUrl) {
        if (TextUtils.isEmpty(thumnailUrl)) return null;
        String name = getThumnailName(thumnailUrl);
        return AppConstants.ARO_DIR + File.separator + aroId + File.separator + name;
    }

    /**
     * Uses the text between the last '/' and the last '.', so "v/clip.mp4" gives ARO_DIR/clip.jpeg
     * with no aro folder. A URL without '.' makes substring throw.
     */
    public static String getThumnailPathByVideoUrl(String videoUrl) {
        if (TextUtils.isEmpty(videoUrl)) return null;
        String name = videoUrl.substring(videoUrl.lastIndexOf('/') + 1, videoUrl.lastIndexOf('.'));
        return AppConstants.ARO_DIR + File.separator + name + ".jpeg";
    }

    public static String getSnapshotPath(String fileName) {
        if (TextUtils.isEmpty(fileName)) return null;
        return AppConstants.SNAPSHOT_DIR + File.separator + fileName;
    }


}
