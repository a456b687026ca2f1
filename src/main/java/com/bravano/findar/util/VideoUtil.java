package com.bravano.findar.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import java.io.IOException;

public class VideoUtil {

    public static void createVideoThumnail(String srcUrl, String destPathAndName) {
        // Returns null for an unreadable video; what saveJpegImage does with null is not shown.
        Bitmap thumbnailImg = ThumbnailUtils.createVideoThumbnail(srcUrl, MediaStore.Images.Thumbnails.MINI_KIND);
        BitmapUtil.saveJpegImage(destPathAndName, thumbnailImg);
        BitmapUtil.free(thumbnailImg);
    }

    /**
     * get Thumnail of a video
     * @param videoPath the url of video
     * @return frame of the video near 3000 microseconds
     */
    public static Bitmap getVideoThumnail(String videoPath) {
        MediaMetadataRetriever mMediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mMediaMetadataRetriever.setDataSource(videoPath);
            // The time is in microseconds, so this is 3 ms in; the retriever is released after.
            return mMediaMetadataRetriever.getFrameAtTime(3000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } finally {
            try {
                mMediaMetadataRetriever.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
