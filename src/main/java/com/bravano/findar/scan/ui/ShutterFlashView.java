/*
 * Shows a camera-shutter effect: show() fades the overlay from opaque to transparent while the
 * shutter sound plays, then swaps the flash image for a progress bar that stays up while a
 * snapshot is saved. isShow reports that progress stage, showProgress jumps straight to it, and
 * hide() clears everything. setSoundPool must be called before show(), since the animation start
 * plays through the pool.
 */
package com.bravano.findar.scan.ui;

import android.content.Context;
import android.media.SoundPool;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bravano.findar.R;
import com.bravano.findar.global.AppConstants;

public class ShutterFlashView extends RelativeLayout {
    private ImageView shutterFlashIV;
    private ProgressBar saveSnapshotPB;

    /**
     * The shutter sound loaded in soundPool, handed over with it.
     */
    private int soundID;
    private SoundPool soundPool;
    // the stream that play() started, which stop() takes
    private int streamID;

    public ShutterFlashView(Context context) {
        super(context);
    }

    public ShutterFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShutterFlashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Children come from inflating this view's layout here, so they exist only once inflation from
     * XML completes.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        initViews();
        setViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.shutter_flash_view, this);

        shutterFlashIV = (ImageView) view.findViewById(R.id.iv_shutter_flash);
        saveSnapshotPB = (ProgressBar) view.findViewById(R.id.pb_save_snapshot);
    }

    private void setViews(){
        shutterFlashIV.setVisibility(View.VISIBLE);
        saveSnapshotPB.setVisibility(View.GONE);
    }

    public void setSoundPool(SoundPool pool, int soundID) {
        this.soundPool = pool;
        this.soundID = soundID;
    }

    public void show(){
        AlphaAnimation flash = new AlphaAnimation(1, 0);
        flash.setDuration(AppConstants.DURATION_500);
        // Plays once; without fillAfter the view returns to full opacity at the end, which shows
        // the progress bar.
        flash.setRepeatCount(0);

        flash.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Full volume on both channels, priority 0, no loop and normal rate; the returned
                // stream id is kept so the end of the flash can stop it.
                streamID = soundPool.play(soundID, 1, 1, 0, 0, 1);
                shutterFlashIV.setVisibility(View.VISIBLE);
                saveSnapshotPB.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Cuts the sound when the flash ends, then leaves the progress bar up until
                // hide(), so isShow is true from here on.
                soundPool.stop(streamID);
                shutterFlashIV.setVisibility(View.GONE);
                saveSnapshotPB.setVisibility(View.VISIBLE);
            }
        });

        // A view left gone by hide() runs no animation, so it is shown before the flash starts.
        setVisibility(View.VISIBLE);
        startAnimation(flash);
    }

    public boolean isShow(){
        // False during the flash itself, and true only after it ends or after showProgress.
        return saveSnapshotPB.getVisibility() == View.VISIBLE;
    }

    public void showProgress(){
        shutterFlashIV.setVisibility(View.GONE);
        saveSnapshotPB.setVisibility(View.VISIBLE);
    }

    public void hide(){
        clearAnimation();
        setVisibility(View.GONE);
        saveSnapshotPB.setVisibility(View.GONE);
        shutterFlashIV.setVisibility(View.GONE);
    }
}
