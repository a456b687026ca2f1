/*
 * A collapsible link bar: tapping the button opens or shuts a content panel, and tapping the
 * content opens the current AroInfo's link. ButterKnife binds the views and click handlers when
 * each constructor inflates the layout. state records open or closed, and isAnimating makes the
 * button ignore taps while either animation runs. setActivity and setAroInfo must be called before
 * the content can be tapped, and twinkStart and twinkStop run a frame animation on the button
 * image.
 */
package com.bravano.findar.scan.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bravano.findar.R;
import com.bravano.findar.activity.WebViewActivity;
import com.bravano.findar.entity.AroInfo;
import com.bravano.findar.global.AppConstants;
import com.bravano.findar.scan.ScanActivity;

public class LinkBarNew extends RelativeLayout {
    public static final int LINKBAR_STATE_OPEN = 1;
    public static final int LINKBAR_STATE_CLOSE = 0;

    /**
     * Flipped by the button as soon as an animation begins, not when it ends; clearState resets it
     * without animating.
     */
    public int state = LINKBAR_STATE_CLOSE;
    private AroInfo aroInfo;
    private ScanActivity activity;
    private int currentOrientation = 1;

    public LinkBarNew(Context context) {
        super(context);
        init();
    }

    public LinkBarNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinkBarNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Attaches the layout to this view so the bindings below resolve inside it.
        View linkBarView = LayoutInflater.from(getContext()).inflate(R.layout.view_linkbar, this, true);
        ButterKnife.bind(this, linkBarView);
    }

    @BindView(R.id.link_button)
    ImageView linkButton;

    @BindView(R.id.link_hint)
    TextView linkHint;

    @BindView(R.id.link_content_bg)
    View linkContentBg;

    @BindView(R.id.link_content_text)
    TextView linkContentText;

    private AnimationDrawable animationDrawable;
    boolean isAnimating;

    public void twinkStart() {
        linkButton.clearAnimation();
        // A fresh AnimationDrawable is loaded on each call and replaces the button image;
        // clearAnimation first drops any view animation on the button.
        animationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.link_btn_anim);
        linkButton.setImageDrawable(animationDrawable);
        animationDrawable.start();
    }

    public void twinkStop() {
        // Stops only a running animation; the drawable stays on the button, and one that has
        // already stopped is kept until the next twinkStart replaces it.
        if (animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            animationDrawable = null;
        }
    }

    @OnClick(R.id.link_button)
    public void onLinkButtonClicked() {
        if (!isAnimating) {
            // Taps during an animation are dropped, so a half-finished show or hide cannot be
            // reversed midway.
            if (state == LinkBarNew.LINKBAR_STATE_CLOSE) {
                showContent();
                this.state = LinkBarNew.LINKBAR_STATE_OPEN;
            } else {
                hideContent();
                this.state = LinkBarNew.LINKBAR_STATE_CLOSE;
            }
        }
    }

    @OnClick(R.id.link_content_text)
    public void onLinkContentClicked() {
        // Mode "0" opens the link inside the app's web view; any other value, null included, goes
        // through the scan dialog. aroInfo must be set, or this throws.
        if (TextUtils.equals(AppConstants.IS_OPEN_LINK_BY_WEBVIEW, aroInfo.openLinkMode)) {
            Intent intent = new Intent(getContext(), WebViewActivity.class);
            intent.putExtra(AppConstants.LINK_ADDRESS, aroInfo.linkAddress);
            intent.putExtra(AppConstants.SNS_MESSAGE, aroInfo.snsMessage);
            activity.startActivityForResult(intent, AppConstants.REQUEST_CODE_WEBVIEW);
        } else {
            activity.scanDialogSession.showWebLinkNotExitAroDialog(aroInfo.linkAddress, aroInfo.snsMessage);
        }
    }

    private void showToastHint() {
        linkHint.setVisibility(VISIBLE);
        // The hint hides itself after AppConstants.DURATION_2000; each opening posts another such
        // runnable on the hint view.
        linkHint.postDelayed(new Runnable() {
            @Override
            public void run() {
                linkHint.setVisibility(GONE);
            }
        }, AppConstants.DURATION_2000);
    }

    private void showContent() {
        // Both views become visible before animating so there is something to draw; one Animation
        // drives both, so a single listener covers them.
        linkContentBg.setVisibility(VISIBLE);
        linkContentText.setVisibility(VISIBLE);

        Animation mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.link_content_show);

        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                showToastHint();
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        linkContentBg.startAnimation(mAnimation);
        linkContentText.startAnimation(mAnimation);
    }

    private void hideContent() {
        Animation mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.link_content_hide);

        linkContentBg.startAnimation(mAnimation);
        linkContentText.startAnimation(mAnimation);

        // Attached after startAnimation yet still sees the start, because a view animation begins
        // on its next draw. The views stay visible until the end, then are hidden so the closed
        // panel takes no space.
        mAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                linkContentText.setVisibility(GONE);
                linkContentBg.setVisibility(GONE);
                isAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void OnOrientationChanged(int orientation) {
    }

    public void setAroInfo(AroInfo aroInfo) {
        this.aroInfo = aroInfo;

        // linkMessage is shown when non-empty, otherwise the raw address. A null info resets the
        // text and hides the whole bar; a non-null one does not make it visible again.
        if (aroInfo != null) {
            if (!TextUtils.isEmpty(aroInfo.linkMessage)) {
                linkContentText.setText(aroInfo.linkMessage);
            } else {
                linkContentText.setText(aroInfo.linkAddress);
            }
        } else {
            linkContentText.setText(getContext().getString(R.string.link_bar_default_content));
            setVisibility(GONE);
        }
    }

    public void clearState() {
        // Closes the panel at once without animating, and hides the bar through setAroInfo(null).
        state = LINKBAR_STATE_CLOSE;
        setAroInfo(null);
        linkContentText.setVisibility(GONE);
        linkContentBg.setVisibility(GONE);
    }

    public void setActivity(ScanActivity activity) {
        this.activity = activity;
    }
}
