/*
 * Bottom navigation bar with five tabs (history, scan, settings, push, news) that inflates its own
 * layout and lights one tab at a time. Each set*BtnLight resets all tabs through disableBottomBar,
 * lights the chosen one, then redraws the push icon from the unread count in PushInfo. A static
 * icon reference and static flag let NewPushBroadcastReceiver, which holds no bar instance, switch
 * the push icon when a push arrives. Click handlers are attached in onFinishInflate and call the
 * listener directly, so setOnBottonBarClickListener must run before the first tap.
 */
package com.bravano.findar.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravano.findar.R;
import com.bravano.findar.application.AppApplication;
import com.bravano.findar.entity.PushInfo;
import com.bravano.findar.util.ClickUtil;

public class BottomBar extends RelativeLayout {

    private Context context;

    private PushInfo pushInfo;

    private AppApplication application;

    /**
     * Shared with NewPushBroadcastReceiver; set in initViews, so the most recently built bar owns
     * it, and cleared on detach.
     */
    public static ImageView pushImageViewStaitc;

    private RelativeLayout bottomBarRL;

    private RelativeLayout historyBottomBtn;

    private RelativeLayout newsBottomBtn;

    private RelativeLayout scanBottomBtn;

    private RelativeLayout pushBottomBtn;

    private RelativeLayout settingBottomBtn;

    private TextView scanTV;

    private TextView historyTV;

    private TextView settingTV;

    private TextView pushTV;

    private TextView newsTV;

    private ImageView scanImageView;

    private ImageView historyImageView;

    private ImageView settingImageView;

    public ImageView pushImageView;

    private ImageView newsImageView;

    /**
     * Static and true only while the push tab is lit; the receiver reads it to choose between the
     * lit and unlit red-dot icons.
     */
    public static boolean isPushBtnLight = false;

    public OnBottonBarClickListener onBottonBarClickListener;

    public interface OnBottonBarClickListener {
        void onClickHistoryBtn();

        void onClickSettingBtn();

        void onClickNewsBtn();

        void onClickScanBtn();

        void onClickPushBtn();
    }

    public void setOnBottonBarClickListener(OnBottonBarClickListener onBottonBarClickListener) {
        this.onBottonBarClickListener = onBottonBarClickListener;
    }

    /**
     * All three constructors call initViews, so the child views exist however the bar is created.
     */
    public BottomBar(Context context) {
        super(context);
        initViews();
    }

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BottomBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * onFinishInflate runs only when the bar is inflated from a layout, so pushInfo and the click
     * handlers exist only in that case, and every set*BtnLight reads pushInfo.
     */
    @Override
    protected void onFinishInflate() {

        super.onFinishInflate();

        pushInfo = new PushInfo(context);

        setonClickListener();
    }

    private void initViews() {
        // The context field is first assigned here, from the view itself, because the constructors
        // do not store it.
        context = this.getContext();
        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflating with this bar as root attaches the layout's children to it, which is why the
        // plain findViewById calls below find them.
        View bottomBarView = mInflater.inflate(R.layout.bottom_bar, this);
        bottomBarRL = (RelativeLayout) bottomBarView.findViewById(R.id.rl_bottom_bar);
        historyImageView = (ImageView) bottomBarView.findViewById(R.id.iv_history_btn);
        scanImageView = (ImageView) bottomBarView.findViewById(R.id.iv_scan_btn);
        settingImageView = (ImageView) bottomBarView.findViewById(R.id.iv_setting_btn);
        pushImageView = (ImageView) bottomBarView.findViewById(R.id.iv_push_btn);
        pushImageViewStaitc = pushImageView;
        newsImageView = (ImageView) bottomBarView.findViewById(R.id.iv_news_btn);
        historyBottomBtn = (RelativeLayout) findViewById(R.id.history_bottom_btn);
        settingBottomBtn = (RelativeLayout) findViewById(R.id.setting_bottom_btn);
        scanBottomBtn = (RelativeLayout) findViewById(R.id.scan_bottom_btn);
        pushBottomBtn = (RelativeLayout) findViewById(R.id.push_bottom_btn);
        newsBottomBtn = (RelativeLayout) findViewById(R.id.news_bottom_btn);
        scanTV = (TextView) findViewById(R.id.tv_scan);
        historyTV = (TextView) findViewById(R.id.tv_history);
        settingTV = (TextView) findViewById(R.id.tv_setting);
        pushTV = (TextView) findViewById(R.id.tv_push);
        newsTV = (TextView) findViewById(R.id.tv_news);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The static icon is let go with its screen, so it does not keep that activity alive.
        if (pushImageViewStaitc == pushImageView) {
            pushImageViewStaitc = null;
        }
    }

    /**
     * Each handler skips rapid repeat taps via ClickUtil, notifies the listener first and then
     * lights its own tab.
     */
    private void setonClickListener() {
        settingBottomBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!ClickUtil.isFastDoubleClick()) {
                    onBottonBarClickListener.onClickSettingBtn();
                    setSettingBtnLight();
                }
            }
        });

        historyBottomBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!ClickUtil.isFastDoubleClick()) {
                    onBottonBarClickListener.onClickHistoryBtn();
                    setHistoryBtnLight();
                }
            }
        });

        scanBottomBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!ClickUtil.isFastDoubleClick()) {
                    onBottonBarClickListener.onClickScanBtn();
                    setScanBtnLight();
                }
            }
        });

        pushBottomBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!ClickUtil.isFastDoubleClick()) {
                    onBottonBarClickListener.onClickPushBtn();
                    setPushBtnLight();
                }
            }
        });

        newsBottomBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (!ClickUtil.isFastDoubleClick()) {
                    onBottonBarClickListener.onClickNewsBtn();
                    setNewsBtnLight();
                }
            }
        });
    }

    /**
     * Puts all five icons and labels back to their unselected styles; every set*BtnLight calls
     * this first, so only one tab ends up lit.
     */
    private void disableBottomBar() {
        historyImageView.setBackgroundResource(R.drawable.btn_history_style);
        scanImageView.setBackgroundResource(R.drawable.btn_scan_style);
        settingImageView.setBackgroundResource(R.drawable.btn_setting_style);
        newsImageView.setBackgroundResource(R.drawable.btn_news_style);
        pushImageView.setBackgroundResource(R.drawable.btn_push_style);

        historyTV.setTextColor(context.getResources().getColorStateList(R.color.bottom_btn_text_style));
        scanTV.setTextColor(context.getResources().getColorStateList(R.color.bottom_btn_text_style));
        settingTV.setTextColor(context.getResources().getColorStateList(R.color.bottom_btn_text_style));
        newsTV.setTextColor(context.getResources().getColorStateList(R.color.bottom_btn_text_style));
        pushTV.setTextColor(context.getResources().getColorStateList(R.color.bottom_btn_text_style));
    }

    /**
     * After the reset, the push icon is redrawn in its dark form, so unread pushes still show
     * their red marker while another tab is selected.
     */
    public void setScanBtnLight() {
        isPushBtnLight = false;
        disableBottomBar();
        scanImageView.setBackgroundResource(R.drawable.bottom_scan_selector);
        scanTV.setTextColor(Color.WHITE);
        setDarkPushImageView();
    }

    public void setHistoryBtnLight() {
        isPushBtnLight = false;
        disableBottomBar();
        historyImageView.setBackgroundResource(R.drawable.bottom_photo_selector);
        historyTV.setTextColor(Color.WHITE);
        setDarkPushImageView();
    }

    public void setSettingBtnLight() {
        isPushBtnLight = false;
        disableBottomBar();
        settingImageView.setBackgroundResource(R.drawable.bottom_setting_selector);
        settingTV.setTextColor(Color.WHITE);
        setDarkPushImageView();
    }

    /**
     * 开始发现按钮发亮
     */
    public void setPushBtnLight() {
        // The flag is set before the icon is drawn, so a push broadcast arriving later picks the
        // lit variant.
        isPushBtnLight = true;
        disableBottomBar();
        setLightPushImageView();
        pushTV.setTextColor(Color.WHITE);
    }

    public void setNewsBtnLight() {
        isPushBtnLight = false;
        disableBottomBar();
        newsImageView.setBackgroundResource(R.drawable.bottom_news_selector);
        newsTV.setTextColor(Color.WHITE);
        setDarkPushImageView();
    }

    /**
     * Static nested class so it can be declared as a receiver without a bar instance. It does
     * nothing while no bar is attached, and it sets the has-push icon without reading the unread
     * count.
     */
    public static class NewPushBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BottomBar.pushImageViewStaitc != null) {
                if (isPushBtnLight) {
                    BottomBar.pushImageViewStaitc.setBackgroundResource(R.drawable.bottom_has_push_selector);
                } else {
                    BottomBar.pushImageViewStaitc.setBackgroundResource(R.drawable.btn_push_red_style);
                }
            }
        }
    }

    /**
     * Lit push tab: 3 unread gives bottom_has_push_selector, 0 unread gives bottom_push_selector.
     */
    private void setLightPushImageView() {
        if (pushInfo.getUnReadCount() > 0) {
            pushImageView.setBackgroundResource(R.drawable.bottom_has_push_selector);
        } else {
            pushImageView.setBackgroundResource(R.drawable.bottom_push_selector);
        }
    }

    /**
     * Unselected push tab: any unread count above zero shows btn_push_red_style, zero shows
     * btn_push_style.
     */
    private void setDarkPushImageView() {
        if (pushInfo.getUnReadCount() > 0) {
            pushImageView.setBackgroundResource(R.drawable.btn_push_red_style);
        } else {
            pushImageView.setBackgroundResource(R.drawable.btn_push_style);
        }
    }

}
