package com.bravano.findar.scan.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravano.findar.R;
import com.bravano.findar.util.DeviceUtil;

/**
 * Sound ARO player: the thumbnail above the audio Controller. A panel in portrait, turned to fill
 * the screen in landscape. Each show inflates a fresh Controller, because stop() leaves the old
 * one unusable.
 */
public class SoundLayout extends FrameLayout {

    public interface Callbacks {
        // 播放出错
        void onError();

        // landscape (0/8) = full screen, else a panel
        void showSoundView(int orientation);
    }

    private Callbacks callbacks;

    private View soundBox;
    private ImageView thumbnailIV;
    private Controller controller;

    private boolean isFullScreen;

    public SoundLayout(Context context) {
        super(context);
    }

    public SoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * Shows the player and starts streaming the url.
     */
    public void show(String url, int orientation) {
        hide();

        soundBox = LayoutInflater.from(getContext()).inflate(R.layout.sound_layout, this, false);
        addView(soundBox);
        thumbnailIV = (ImageView) soundBox.findViewById(R.id.sound_thumbnail);
        controller = (Controller) soundBox.findViewById(R.id.sound_controller);
        final Controller shownController = controller;
        // Set before play: the controller calls its callbacks without a null check.
        controller.setCallbacks(new Controller.Callbacks() {
            @Override
            public void OnSmallPlayBtnClicked() {
                // the controller shows the play state itself
            }

            @Override
            public void OnFullScreenBtnClicked() {
                callbacks.showSoundView(isFullScreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void OnPauseBtnClicked() {
                // the controller shows the pause state itself
            }

            @Override
            public void onPrepared() {
                // playback starts in the controller
            }

            @Override
            public void OnError() {
                // a controller already stopped by hide() has nothing left to report
                if (controller == shownController) {
                    callbacks.onError();
                }
            }
        });

        setVisibility(VISIBLE);
        controller.play(url);
        callbacks.showSoundView(orientation);
    }

    /**
     * Landscape (0 or 8) fills the screen turned sideways; any other value is an upright panel
     * (upside down for 9).
     */
    public void showView(int orientation) {
        if (soundBox == null) {
            return;
        }
        int screenWidth = DeviceUtil.getScreenWidth(getContext());
        int screenHeight = DeviceUtil.getScreenHeight(getContext());
        isFullScreen = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        if (isFullScreen) {
            soundBox.setLayoutParams(new LayoutParams(screenHeight, screenWidth, Gravity.CENTER));
        } else {
            soundBox.setLayoutParams(new LayoutParams(screenWidth, screenWidth, Gravity.CENTER));
        }
        soundBox.setRotation(getRotation(orientation));
    }

    /**
     * Shows the downloaded thumbnail, or the built-in image when it cannot be decoded.
     */
    public void showThumbnail(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            showSoundOnlyImage();
        } else if (thumbnailIV != null) {
            thumbnailIV.setImageBitmap(bitmap);
        }
    }

    public void showSoundOnlyImage() {
        if (thumbnailIV != null) {
            thumbnailIV.setImageResource(android.R.drawable.ic_lock_silent_mode_off);
        }
    }

    /**
     * Stops the sound and hides the layout.
     */
    public void hide() {
        if (controller != null) {
            controller.stop();
            controller = null;
        }
        removeAllViews();
        soundBox = null;
        thumbnailIV = null;
        isFullScreen = false;
        setVisibility(GONE);
    }

    static float getRotation(int orientation) {
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                return 90;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                return 270;
            case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                return 180;
            default:
                return 0;
        }
    }
}
