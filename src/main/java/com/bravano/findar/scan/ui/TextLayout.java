/*
 * Holds a scrolling text panel that show fills, resets and sizes, and that hide removes either at
 * once or by a 300 ms fade. showView records the orientation, so the tap listener can resize for
 * that same orientation after it flips full screen. Callbacks must be set before a tap or an
 * animated hide, because both call them without a null check.
 */
package com.bravano.findar.scan.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravano.findar.R;
import com.bravano.findar.util.DeviceUtil;

/**
 * Text ARO panel, turned to the device orientation. Tapping the text toggles full screen.
 */
public class TextLayout extends FrameLayout {

    public interface Callbacks {
        void onTextViewClicked(boolean isFullScreen);

        // 退出动画结束
        void onExitAnimationFinished();
    }

    public TextView textView;
    public ScrollView scrollView;

    private Callbacks callbacks;

    private boolean isFullScreen;
    /**
     * Last orientation given to showView, which the tap handler reuses; it is portrait until the
     * first showView.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public TextLayout(Context context) {
        super(context);
        init();
    }

    public TextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflating with attachToRoot true makes the layout's views children of this FrameLayout,
     * which is why findViewById on this view finds them.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.text_layout, this, true);
        scrollView = (ScrollView) findViewById(R.id.text_scroll);
        textView = (TextView) findViewById(R.id.text_content);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips before showView because showView reads it to pick the size; the
                // callbacks then get the new state.
                isFullScreen = !isFullScreen;
                showView(orientation);
                callbacks.onTextViewClicked(isFullScreen);
            }
        });
    }

    public void setCallbacks(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void show(String text, int orientation) {
        textView.setText(text);
        scrollView.scrollTo(0, 0);
        isFullScreen = false;
        // Stops a fade still running from hide(true) before the panel is made visible again.
        clearAnimation();
        setVisibility(VISIBLE);
        showView(orientation);
    }

    /**
     * Sizes the panel for the orientation (screen sides swapped when sideways) and turns it
     * upright: a centred panel, or the whole screen in full screen.
     */
    public void showView(int orientation) {
        this.orientation = orientation;
        boolean isLandscape = orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        int screenWidth = DeviceUtil.getScreenWidth(getContext());
        int screenHeight = DeviceUtil.getScreenHeight(getContext());
        // Sideways orientations swap the screen sides because the panel is turned 90 or 270
        // degrees afterwards; e.g. a 1080x1920 screen in landscape gives width 1920 and height
        // 1080 before rotation.
        int width = isLandscape ? screenHeight : screenWidth;
        int height = isLandscape ? screenWidth : screenHeight;
        if (!isFullScreen) {
            // The panel is 4/5 of the width and 2/5 of the height: 1080x1920 in portrait gives
            // 864x768.
            width = width * 4 / 5;
            height = height * 2 / 5;
        }
        scrollView.setLayoutParams(new LayoutParams(width, height, Gravity.CENTER));
        // Shares SoundLayout's rotation, so both players turn alike: 90 for landscape, 270 for
        // reverse landscape, 180 for reverse portrait, otherwise 0.
        scrollView.setRotation(SoundLayout.getRotation(orientation));
    }

    /**
     * With animation the panel fades out and then reports onExitAnimationFinished; without it,
     * it is gone at once and nothing is reported.
     */
    public void hide(boolean withAnimation) {
        isFullScreen = false;
        clearAnimation();
        if (!withAnimation) {
            setVisibility(GONE);
        } else if (getVisibility() != VISIBLE) {
            // an invisible view never runs its animation
            callbacks.onExitAnimationFinished();
        } else {
            AlphaAnimation fade = new AlphaAnimation(1, 0);
            fade.setDuration(300);
            fade.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // GONE is set only when the fade ends, so the panel stays laid out while it
                    // fades out.
                    setVisibility(GONE);
                    callbacks.onExitAnimationFinished();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            startAnimation(fade);
        }
    }
}
