package com.bravano.findar.scan;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;

/**
 * Plays a video file with MediaPlayer into a SurfaceTexture made from a GL texture id.
 */
public class VideoPlayerHelper {

    private SurfaceTexture surfaceTexture;

    private MediaPlayer mediaPlayer;

    /**
     * Makes the SurfaceTexture the video is drawn into; false when the texture cannot be used.
     */
    public boolean setupSurfaceTexture(int textureId) {
        try {
            surfaceTexture = new SurfaceTexture(textureId);
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Prepares the file, seeks to seekPosition (ms) and, when playOnTextureImage is set, starts
     * playing into the texture at once. False when the file cannot be played.
     */
    public boolean load(String path, boolean playOnTextureImage, int seekPosition) {
        unload();
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            if (surfaceTexture != null) {
                mediaPlayer.setSurface(new Surface(surfaceTexture));
            }
            mediaPlayer.prepare();
            if (seekPosition > 0) {
                mediaPlayer.seekTo(seekPosition);
            }
            if (playOnTextureImage) {
                mediaPlayer.start();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            unload();
            return false;
        }
    }

    /**
     * Releases the player; the SurfaceTexture is kept for the next load.
     */
    public void unload() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
